/*
 * Serializable value object for one route step. It holds start and end locations, duration,
 * distance, instruction text, road fields, a coordinate string and seven boolean voice flags.
 * Every field starts as a new empty object, an empty string or false, so getters return non-null
 * values until a setter is passed null. StepHandler creates one Step per <step> element inside <c>
 * and fills it from the parsed XML.
 */
package com.lanmebex.pingan.navi.bean;

import java.io.Serializable;

public class Step implements Serializable
{

    /**
     * Fixed stream version: changing it makes Steps serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Serializing a Step also writes these CLocation, Duration and Distance objects, so Java
     * serialization needs their classes to be serializable too. Setters store the given reference
     * as is, so later changes to a passed object are visible through this Step.
     */
    private CLocation start_location = new CLocation();
    private CLocation end_location = new CLocation();
    private Duration duration = new Duration();
    private String html_instructions = "";
    private Distance distance = new Distance();
    /**
     * The voice flags are plain stored state: this class never sets or reads them itself, and
     * StepHandler leaves them all at false.
     */
    private boolean voice_2000 = false;
    private boolean voice_1000 = false;
    private boolean voice_500 = false;
    private boolean voice_300 = false;
    private boolean voice_200 = false;
    private boolean voice_100 = false;
    private boolean voice_start = false;

    // 道路名称
    private String roadname = "";
    // 导航动作
    private String action = "";
    // 方位换
    private String direction = "";
    // 道路等级
    private String grade = "";
    // 道路坐标串
    private String coors = "";

    public CLocation getStart_location()
    {
        return start_location;
    }

    public void setStart_location(CLocation start_location)
    {
        this.start_location = start_location;
    }

    public CLocation getEnd_location()
    {
        return end_location;
    }

    public void setEnd_location(CLocation end_location)
    {
        this.end_location = end_location;
    }

    public Duration getDuration()
    {
        return duration;
    }

    public void setDuration(Duration duration)
    {
        this.duration = duration;
    }

    public String getHtml_instructions()
    {
        return html_instructions;
    }

    public void setHtml_instructions(String html_instructions)
    {
        this.html_instructions = html_instructions;
    }

    public Distance getDistance()
    {
        return distance;
    }

    public void setDistance(Distance distance)
    {
        this.distance = distance;
    }

    public boolean isVoice_2000()
    {
        return voice_2000;
    }

    public void setVoice_2000(boolean voice_2000)
    {
        this.voice_2000 = voice_2000;
    }

    public boolean isVoice_1000()
    {
        return voice_1000;
    }

    public void setVoice_1000(boolean voice_1000)
    {
        this.voice_1000 = voice_1000;
    }

    public boolean isVoice_500()
    {
        return voice_500;
    }

    public void setVoice_500(boolean voice_500)
    {
        this.voice_500 = voice_500;
    }

    public boolean isVoice_200()
    {
        return voice_200;
    }

    public void setVoice_200(boolean voice_200)
    {
        this.voice_200 = voice_200;
    }

    public boolean isVoice_100()
    {
        return voice_100;
    }

    public void setVoice_100(boolean voice_100)
    {
        this.voice_100 = voice_100;
    }

    public boolean isVoice_300()
    {
        return voice_300;
    }

    public void setVoice_300(boolean voice_300)
    {
        this.voice_300 = voice_300;
    }

    public boolean isVoice_start()
    {
        return voice_start;
    }

    public void setVoice_start(boolean voice_start)
    {
        this.voice_start = voice_start;
    }

    public String getRoadname()
    {
        return roadname;
    }

    public void setRoadname(String roadname)
    {
        this.roadname = roadname;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getDirection()
    {
        return direction;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public String getGrade()
    {
        return grade;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    /**
     * StepHandler stores the whole trimmed <coors> text here as one string; nothing in this class
     * splits it into points.
     */
    public String getCoors()
    {
        return coors;
    }

    public void setCoors(String coors)
    {
        this.coors = coors;
    }
}
