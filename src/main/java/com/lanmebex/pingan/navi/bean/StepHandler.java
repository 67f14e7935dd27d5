/*
 * Turns a SAX event stream of route XML into a list of Step objects plus summary values for the
 * enclosing <c> element. startElement raises boolean flags that record the current nesting.
 * characters() appends text to one shared buffer only while a leaf flag is up, and endElement
 * reads the trimmed buffer, clears it and stores the value in the object the flags point to.
 * Step-level state is rebuilt at each <step> start and the finished Step is appended at its end,
 * while c-level duration, distance and locations are rebuilt at each <c> start. Results are read
 * through the getters once parsing has finished.
 */
package com.lanmebex.pingan.navi.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StepHandler extends DefaultHandler
{

    /**
     * Set between <c> and </c>; every other element is only tracked while this is true, so <step>
     * or <start_address> outside a <c> is ignored.
     */
    private boolean in_c = false;

    /**
     * Step-level flags are tested before the matching c-level ones, so a <duration> inside a
     * <step> feeds the step, not the <c> summary.
     */
    private boolean in_step = false;

    /**
     * Container flags like this one route a nested <lat>, <lng>, <value> or <text> to the right
     * object.
     */
    private boolean in_start_location = false;

    private boolean in_end_location = false;

    /**
     * Leaf flags like this one are what characters() checks, so only text inside a tracked leaf
     * element reaches buf.
     */
    private boolean in_start_lat = false;

    private boolean in_start_lng = false;

    private boolean in_end_lat = false;

    private boolean in_end_lng = false;

    private boolean in_duration = false;

    private boolean in_distance = false;

    private boolean in_duration_value = false;

    private boolean in_duration_text = false;

    private boolean in_distance_value = false;

    private boolean in_distance_text = false;

    private boolean in_html_instructions = false;

    /**
     * The c-prefixed flags mirror the step ones for <duration>, <distance> and locations that sit
     * directly under <c> rather than inside a <step>.
     */
    private boolean in_c_duration = false;

    private boolean in_c_duration_value = false;

    private boolean in_c_duration_text = false;

    private boolean in_c_distance = false;

    private boolean in_c_distance_value = false;

    private boolean in_c_distance_text = false;

    private boolean in_c_start_location = false;

    private boolean in_c_end_location = false;

    private boolean in_c_start_lat = false;

    private boolean in_c_start_lng = false;

    private boolean in_c_end_lat = false;

    private boolean in_c_end_lng = false;

    private boolean in_start_address = false;

    private boolean in_end_address = false;

    private boolean in_coors = false;

    private boolean in_roadname = false;

    private boolean in_action = false;

    private boolean in_direction = false;

    private boolean in_grade = false;

    /**
     * Working objects for the step being parsed. They are replaced at each <step> start and handed
     * to the Step when their element closes.
     */
    private CLocation start_location = new CLocation();

    private CLocation end_location = new CLocation();

    private Duration duration = new Duration();

    private Distance distance = new Distance();

    /**
     * Summary objects for the current <c>. They are replaced at each <c> start, so after parsing
     * they hold the values of the last <c> in the document.
     */
    private Duration c_duration = new Duration();

    private Distance c_distance = new Distance();

    private CLocation c_start_location = new CLocation();

    private CLocation c_end_location = new CLocation();

    /**
     * Unlike the c-level objects, the two addresses are not reset at a <c> start; a <c> without
     * <start_address> keeps the earlier value.
     */
    private String start_address = "";

    private String end_address = "";

    /**
     * Collects every Step from every <c> in the document, in document order.
     */
    private List<Step> steps = new ArrayList<Step>();

    private Step step = new Step();

    /**
     * One buffer shared by all leaf elements. Each leaf's endElement empties it after reading, so
     * the next leaf starts clean.
     */
    private StringBuffer buf = new StringBuffer();

    /**
     * Returns the live list, not a copy; it is replaced, not cleared, when a new document starts.
     */
    public List<Step> getParsedData()
    {
        return steps;
    }

    /**
     * Returns the <c>-level duration, not any step's, so it is only meaningful after the parse has
     * reached the end of that <c>.
     */
    public Duration getDuration()
    {
        return c_duration;
    }

    public Distance getDistance()
    {
        return c_distance;
    }

    public CLocation getStartLocation()
    {
        return c_start_location;
    }

    public CLocation getEndLocation()
    {
        return c_end_location;
    }

    public String getStart_address()
    {
        return start_address;
    }

    public String getEnd_address()
    {
        return end_address;
    }

    /**
     * Only the step list is reset here. Flags, buf and the address strings carry over if the
     * handler is reused, and the c-level objects are replaced only at the next <c>.
     */
    @Override
    public void startDocument() throws SAXException
    {
        steps = new ArrayList<Step>();
    }

    @Override
    public void endDocument() throws SAXException
    {

    }

    /**
     * Dispatch matches on localName, so the parser must report local names (namespace-aware SAX);
     * a parser that leaves localName empty makes every branch miss.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException
    {
        // Fresh summary objects here mean a later <c> never shares or inherits values from an
        // earlier one.
        if (localName.equals("c"))
        {
            this.in_c = true;
            c_duration = new Duration();
            c_distance = new Distance();
            c_start_location = new CLocation();
            c_end_location = new CLocation();
        }
        else if (localName.equals("start_address"))
        {
            if (in_c)
                in_start_address = true;
        }
        else if (localName.equals("end_address"))
        {
            if (in_c)
                in_end_address = true;
        }
        else if (localName.equals("step"))
        {
            // New Step and new working objects per step, so the Step already added to the list is
            // not changed by the next step's values.
            if (in_c)
            {
                step = new Step();
                in_step = true;
                start_location = new CLocation();
                end_location = new CLocation();
                duration = new Duration();
                distance = new Distance();
            }
        }
        else if (localName.equals("start_location"))
        {
            // in_step implies in_c, so testing in_step first picks the step's location whenever
            // both apply.
            if (in_step)
                in_start_location = true;
            else if (in_c)
                in_c_start_location = true;
        }
        else if (localName.equals("end_location"))
        {
            if (in_step)
                in_end_location = true;
            else if (in_c)
                in_c_end_location = true;
        }
        else if (localName.equals("lat"))
        {
            // A <lat> outside any location element sets no flag, so its text is dropped and its
            // endElement does nothing.
            if (in_start_location)
                in_start_lat = true;
            else if (in_end_location)
                in_end_lat = true;
            else if (in_c_start_location)
                in_c_start_lat = true;
            else if (in_c_end_location)
                in_c_end_lat = true;
        }
        else if (localName.equals("lng"))
        {
            if (in_start_location)
                in_start_lng = true;
            else if (in_end_location)
                in_end_lng = true;
            else if (in_c_start_location)
                in_c_start_lng = true;
            else if (in_c_end_location)
                in_c_end_lng = true;
        }
        else if (localName.equals("duration"))
        {
            if (in_step)
                in_duration = true;
            else if (in_c)
                in_c_duration = true;
        }
        else if (localName.equals("distance"))
        {
            if (in_step)
                in_distance = true;
            else if (in_c)
                in_c_distance = true;
        }
        else if (localName.equals("value"))
        {
            // <value> and <text> are shared by duration and distance; the order here decides the
            // target, step duration first, then step distance, then the c-level ones.
            if (in_duration)
                in_duration_value = true;
            else if (in_distance)
                in_distance_value = true;
            else if (in_c_duration)
                in_c_duration_value = true;
            else if (in_c_distance)
                in_c_distance_value = true;
        }
        else if (localName.equals("text"))
        {
            if (in_duration)
                in_duration_text = true;
            else if (in_distance)
                in_distance_text = true;
            else if (in_c_duration)
                in_c_duration_text = true;
            else if (in_c_distance)
                in_c_distance_text = true;
        }
        else if (localName.equals("html_instructions"))
        {
            if (in_step)
                in_html_instructions = true;
        }
        else if (localName.equals("coors"))
        {
            if (in_step)
                this.in_coors = true;
        }
        else if (localName.equals("roadname"))
        {
            if (in_step)
                in_roadname = true;
        }
        else if (localName.equals("action"))
        {
            if (in_step)
                in_action = true;
        }
        else if (localName.equals("direction"))
        {
            if (in_step)
                in_direction = true;
        }
        else if (localName.equals("grade"))
        {
            if (in_step)
                in_grade = true;
        }
    }

    /**
     * Mirrors startElement: for a leaf, take the trimmed buf text, clear buf and drop the flag;
     * for a container, attach its object or just drop its flag.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Only in_c is dropped here; the flags below it are expected to have been cleared by their
        // own end tags.
        if (localName.equals("c"))
        {
            this.in_c = false;
        }
        else if (localName.equals("start_address"))
        {
            if (in_c)
            {
                // An empty <start_address/> gives an empty string here, because buf was cleared by
                // the previous leaf.
                start_address = buf.toString().trim();
                buf.setLength(0);
                in_start_address = false;
            }
        }
        else if (localName.equals("end_address"))
        {
            if (in_c)
            {
                end_address = buf.toString().trim();
                buf.setLength(0);
                in_end_address = false;
            }

        }
        else if (localName.equals("step"))
        {
            // The Step is added at its end tag, after all its children have filled it; a <step>
            // left unclosed is never added.
            if (in_c)
            {
                in_step = false;
                steps.add(step);
            }
        }
        else if (localName.equals("start_location"))
        {
            if (in_step)
            {
                // The step is given the location object at close time, but lat and lng were
                // already written into that same object by the inner end tags.
                step.setStart_location(start_location);
                in_start_location = false;
            }
            else if (in_c)
            {
                in_c_start_location = false;
            }
        }
        else if (localName.equals("end_location"))
        {
            if (in_step)
            {
                step.setEnd_location(end_location);
                in_end_location = false;
            }
            else if (in_c)
            {
                in_c_end_location = false;
            }

        }
        else if (localName.equals("lat"))
        {
            // For example, <step><start_location><lat> 31.2 </lat> stores "31.2" into the step's
            // start_location, because in_start_location is tested before the end and c-level
            // flags.
            if (in_start_location)
            {
                start_location.setLat(buf.toString().trim());
                buf.setLength(0);
                in_start_lat = false;
            }
            else if (in_end_location)
            {
                end_location.setLat(buf.toString().trim());
                buf.setLength(0);
                in_end_lat = false;
            }
            else if (in_c_start_location)
            {
                c_start_location.setLat(buf.toString().trim());
                buf.setLength(0);
                in_c_start_lat = false;
            }
            else if (in_c_end_location)
            {
                c_end_location.setLat(buf.toString().trim());
                buf.setLength(0);
                in_c_end_lat = false;
            }
        }
        else if (localName.equals("lng"))
        {
            if (in_start_location)
            {
                start_location.setLng(buf.toString().trim());
                buf.setLength(0);
                in_start_lng = false;
            }
            else if (in_end_location)
            {
                end_location.setLng(buf.toString().trim());
                buf.setLength(0);
                in_end_lng = false;
            }
            else if (in_c_start_location)
            {
                c_start_location.setLng(buf.toString().trim());
                buf.setLength(0);
                in_c_start_lng = false;
            }
            else if (in_c_end_location)
            {
                c_end_location.setLng(buf.toString().trim());
                buf.setLength(0);
                in_c_end_lng = false;
            }
        }
        else if (localName.equals("duration"))
        {
            if (in_step)
            {
                // If a step has no <duration>, it keeps the empty Duration created with the Step,
                // not the working object from this handler.
                step.setDuration(duration);
                in_duration = false;
            }
            else if (in_c)
            {
                in_c_duration = false;
            }
        }
        else if (localName.equals("distance"))
        {
            if (in_step)
            {
                step.setDistance(distance);
                in_distance = false;
            }
            else if (in_c)
            {
                in_c_distance = false;
            }
        }
        else if (localName.equals("value"))
        {
            if (in_duration)
            {
                // Values are stored as the trimmed strings; no number parsing happens here, so
                // non-numeric text passes through unchanged.
                duration.setValue(buf.toString().trim());
                buf.setLength(0);
                in_duration_value = false;
            }
            else if (in_distance)
            {
                distance.setValue(buf.toString().trim());
                buf.setLength(0);
                in_distance_value = false;
            }
            else if (in_c_duration)
            {
                c_duration.setValue(buf.toString().trim());
                buf.setLength(0);
                in_c_duration_value = false;
            }
            else if (in_c_distance)
            {
                c_distance.setValue(buf.toString().trim());
                buf.setLength(0);
                in_c_distance_value = false;
            }
        }
        else if (localName.equals("text"))
        {
            if (in_duration)
            {
                duration.setText(buf.toString().trim());
                buf.setLength(0);
                in_duration_text = false;
            }
            else if (in_distance)
            {
                distance.setText(buf.toString().trim());
                buf.setLength(0);
                in_distance_text = false;
            }
            else if (in_c_duration)
            {
                c_duration.setText(buf.toString().trim());
                buf.setLength(0);
                in_c_duration_text = false;
            }
            else if (in_c_distance)
            {
                c_distance.setText(buf.toString().trim());
                buf.setLength(0);
                in_c_distance_text = false;
            }
        }
        else if (localName.equals("html_instructions"))
        {
            if (in_step)
            {
                // Any child elements inside <html_instructions> are not tracked, but their
                // character data still arrives while this flag is up, so it ends up in the stored
                // text.
                step.setHtml_instructions(buf.toString().trim());
                buf.setLength(0);
                in_html_instructions = false;
            }

        }
        else if (localName.equals("coors"))
        {
            if (in_step)
            {
                step.setCoors(buf.toString().trim());
                buf.setLength(0);
                in_coors = false;
            }
        }
        else if (localName.equals("roadname"))
        {
            if (in_step)
            {
                step.setRoadname(buf.toString().trim());
                buf.setLength(0);
                in_roadname = false;
            }
        }
        else if (localName.equals("action"))
        {
            if (in_step)
            {
                step.setAction(buf.toString().trim());
                buf.setLength(0);
                in_action = false;
            }
        }
        else if (localName.equals("direction"))
        {
            if (in_step)
            {
                step.setDirection(buf.toString().trim());
                buf.setLength(0);
                in_direction = false;
            }
        }
        else if (localName.equals("grade"))
        {
            if (in_step)
            {
                step.setGrade(buf.toString().trim());
                buf.setLength(0);
                in_grade = false;
            }
        }
    }

    /**
     * SAX may deliver one text node in several calls, so the pieces are appended and only trimmed
     * at the end tag. Whitespace between elements is skipped because no leaf flag is up then.
     */
    @Override
    public void characters(char[] ch, int start, int length)
    {
        if (in_start_lat || in_start_lng || in_end_lat || in_end_lng || in_duration_value
                || in_duration_text || in_html_instructions || in_distance_value
                || in_distance_text || in_c_duration_value || in_c_duration_text
                || in_c_distance_value || in_c_distance_text || in_c_start_lat || in_c_start_lng
                || in_c_end_lat || in_c_end_lng || in_start_address || in_end_address || in_coors
                || in_roadname || in_action || in_direction || in_grade)
            buf.append(ch, start, length);
    }
}
