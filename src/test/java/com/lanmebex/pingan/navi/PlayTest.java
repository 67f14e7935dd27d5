package com.lanmebex.pingan.navi;

import static org.junit.Assert.assertEquals;

import com.lanmebex.pingan.navi.bean.StepHandler;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Configuration;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the voice prompts on the unfinished route of three steps: 人民大道 east, 西藏中路 north, 南京东路 east. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh player whose
     * route is loaded by route().
     */
    private final play player = new play();

    @BeforeClass
    public static void server() {
        // The route is fetched from this server, so it must be running before any @Before runs.
        StandInServer.start();
    }

    @Before
    public void route() throws Exception {
        route(player, "u-1");
    }

    private static void route(play player, String userid) throws Exception {
        StepHandler steps = new StepHandler();
        // The user id is appended to the route URL, so each user gets that user's own unfinished
        // route from the server.
        SAXParserFactory.newInstance().newSAXParser().parse(Configuration.LAST_UNCOMPLETE_LINE + "userid=" + userid, steps);
        player.initPlay(steps.getParsedData());
    }

    @Test
    public void offTheRouteAfterMoreThanThreeFixes() {
        // One on-route position heading 90 comes first, so the later positions count as leaving
        // the route.
        player.getPlayText_Interface(121.4701, 31.2300, 10, 90);
        // The first four off-route positions stay silent, the fifth returns "-1", and the sixth is
        // silent again, so "-1" is said once and not on every position.
        for (int i = 0; i < 4; i++) {
            assertEquals("", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
        }
        assertEquals("-1", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
        assertEquals("", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
    }

    /** On u-main's route 人民大道 is a main road, and goes on north after the turn. */
    @Test
    public void aMainRoadAllowsAWiderDeviationAndSkipsNoStep() throws Exception {
        play onMainRoad = new play();
        route(onMainRoad, "u-main");
        onMainRoad.getPlayText_Interface(121.4701, 31.2300, 10, 90);
        assertEquals("前方420米从人民大道左转,继续沿人民大道前行", onMainRoad.getPlayText_Interface(121.4745, 31.23135, 10, 90));
        for (int i = 0; i < 5; i++) {
            assertEquals("", onMainRoad.getPlayText_Interface(121.4745, 31.23135, 10, 90));
        }
        // The same point that u-main's main road tolerates is off u-1's route: four silent
        // positions, then "-1" on the fifth.
        for (int i = 0; i < 4; i++) {
            player.getPlayText_Interface(121.4745, 31.23135, 10, 90);
        }
        assertEquals("-1", player.getPlayText_Interface(121.4745, 31.23135, 10, 90));

        // a fix on the last step: from a minor road the target moves two steps on, from a main road not
        player.getPlayText_Interface(121.4820, 31.2360, 10, 90);
        onMainRoad.getPlayText_Interface(121.4820, 31.2360, 10, 90);
        // targetNode is the index of the step the player is steering to.
        assertEquals(2, player.targetNode.intValue());
        assertEquals(0, onMainRoad.targetNode.intValue());
    }
}
