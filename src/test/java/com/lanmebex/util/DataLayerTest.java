/*
 * Tests the XML and storage layer without going through a screen. parse feeds a string to a SAX
 * reader with the given handler and returns that handler for its results.
 * Dispatcher.sendToDifHandler reads an eml document in order. With code 0 it goes on to the
 * weather section and fills the static Dispatcher.weatherCitiesHandler. With code 1 and an aps
 * block it stops and shows a dialog that starts DownLoadAct. CommonDBAdapter is filled from parsed
 * apps and games and read back through cursors. Because weatherCitiesHandler is static, the
 * forced-update test nulls it first, so a null afterwards shows that no later section was parsed.
 */
package com.lanmebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.lanmebex.pingan.applist.bean.App;
import com.lanmebex.pingan.applist.bean.AppHandler;
import com.lanmebex.pingan.game.bean.GameBean;
import com.lanmebex.pingan.game.parser.GameHandler;
import com.lanmebex.pingan.telecom.bean.TrafficMesDet;
import com.lanmebex.pingan.telecom.trafficmes.parser.TrafficMesDetHandler;
import com.lanmebex.pingan.update.DownLoadAct;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The generic type returns the caller's concrete handler, so its own getters can be chained.
     * Each call builds a new parser.
     */
    private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(handler);
        xr.parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    /**
     * Two gs entries, used both by the handler test and by the database test.
     */
    private static final String GAMES = "<r><s>1</s><d>ok</d><gsl>"
            + "<gs><gsi>7</gsi><gsn>老虎机</gsn><gsmg>g7.png</gsmg><gsd>转一转</gsd></gs>"
            + "<gs><gsi>8</gsi><gsn>挖宝</gsn><gsmg>g8.png</gsmg><gsd>挖宝贝</gsd></gs></gsl></r>";

    @Test
    public void handlersReadListsEmptyRepliesAndErrorStates() throws Exception {
        List<GameBean> games = parse(new GameHandler(), GAMES).getList();
        assertEquals(2, games.size());
        // Entries keep document order, so index 1 is the second gs, 挖宝.
        assertEquals("挖宝", games.get(1).getName());
        assertEquals("g8.png", games.get(1).getImage());

        // A kml root with no Placemark gives an empty list, not null.
        assertEquals(0, parse(new AppHandler(), "<kml></kml>").getParsedData().size());

        // Both the status s and the message d are read as strings.
        StateBean refused = parse(new StateHandler(), "<r><p><s>0</s><d>用户不存在</d></p></r>").getParsedData();
        assertEquals("0", refused.getS());
        assertEquals("用户不存在", refused.getD());

        TrafficMesDet traffic = parse(new TrafficMesDetHandler(), "<p><s>0</s><d>成功</d><gom><gomn>延安路高架拥堵</gomn>"
                + "<gomd>车多缓行</gomd><gomt>08:10</gomt></gom></p>").getTraMesDet(); // a detail without its id first
        // The gomn, gomd and gomt values map to the name, description and time.
        assertEquals("延安路高架拥堵", traffic.getName());
        assertEquals("车多缓行", traffic.getDesc());
        assertEquals("08:10", traffic.getTime());
    }

    @Test
    public void dispatcherRoutesASectionToItsHandler() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // With code 0 the dispatcher reads the cities section, keeping document order with 上海
        // first.
        Dispatcher.sendToDifHandler("<eml><s d='1'><code>0</code></s><pa_weather_cities_v_2_1><cl>"
                + "<c><i>101020100</i><n>上海</n><a_c>021</a_c><py>shanghai</py></c>"
                + "<c><i>101010100</i><n>北京</n><a_c>010</a_c><py>beijing</py></c>"
                + "</cl></pa_weather_cities_v_2_1></eml>", screen);
        assertEquals(2, Dispatcher.weatherCitiesHandler.getCitiesList().size());
        assertEquals("shanghai", Dispatcher.weatherCitiesHandler.getCitiesList().get(0).getPy());
        // A code-0 status shows no dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dispatcherStopsAtAForcedUpdate() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Dispatcher.weatherCitiesHandler = null;
        Dispatcher.sendToDifHandler("<eml><s d='1'><code>1</code><aps><desc>新版本</desc>"
                + "<url>http://server/files/pingan.apk</url><md5sum>0a1b</md5sum></aps></s>"
                + "<pa_weather_cities_v_2_1><cl><c><i>1</i><n>上海</n></c></cl></pa_weather_cities_v_2_1></eml>",
                screen);
        assertEquals(null, Dispatcher.weatherCitiesHandler);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive button of the update dialog starts DownLoadAct, with URL and MD5 taken from
        // the aps block, and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownLoadAct.class.getName(), download.getComponent().getClassName());
        assertEquals("http://server/files/pingan.apk", download.getStringExtra("URL"));
        assertEquals("0a1b", download.getStringExtra("MD5"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commonDbStoresAndReadsBackAppsAndGames() throws Exception {
        // open returns the adapter itself, so it is chained onto the constructor.
        CommonDBAdapter db = new CommonDBAdapter(Robolectric.buildActivity(Activity.class).get()).open();
        List<App> apps = parse(new AppHandler(), "<kml><Placemark><id>3</id><name>车主助手</name>"
                + "<type>1</type><uid>3</uid><image>a3.png</image><permission>4</permission></Placemark></kml>")
                .getParsedData();
        db.insertApp(apps);
        db.insertGameList(parse(new GameHandler(), GAMES).getList());

        Cursor app = db.getALLApp();
        assertTrue(app.moveToFirst());
        assertEquals("车主助手", app.getString(app.getColumnIndex(CommonDBAdapter.APP_NAME)));
        // The permission read as a string is 4, from the Placemark.
        assertEquals("4", app.getString(app.getColumnIndex(CommonDBAdapter.APP_PERMISSION)));
        Cursor games = db.getALLGameList();
        assertEquals(2, games.getCount());
        // deleteGameList is asserted to return 2, the number of game rows inserted above.
        assertEquals(2, db.deleteGameList());
        db.close();
    }
}
