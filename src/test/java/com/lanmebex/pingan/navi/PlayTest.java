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

/** The voice prompts on the unfinished route of three steps: 人民大道 east, 西藏中路 north, 南京东路 east. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private final play player = new play();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void route() throws Exception {
        route(player, "u-1");
    }

    private static void route(play player, String userid) throws Exception {
        StepHandler steps = new StepHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(Configuration.LAST_UNCOMPLETE_LINE + "userid=" + userid, steps);
        player.initPlay(steps.getParsedData());
    }

    @Test
    public void promptsTheStepTheNextTurnAndTheDestination() {
        assertEquals("沿人民大道向东行驶857米", player.getPlayText_Interface(121.4701, 31.2300, 10, 90));
        assertEquals("", player.getPlayText_Interface(121.4720, 31.2300, 10, 90));
        assertEquals("前方150米从人民大道左转,进入西藏中路", player.getPlayText_Interface(121.4774, 31.2300, 10, 90));
        assertEquals("", player.getPlayText_Interface(121.4775, 31.2300, 10, 90));
        assertEquals(0, player.targetNode.intValue());

        // getDriveLine never moves the target by itself (its isChangeNode stays false): put it on the last step
        player.targetNode = 2;
        assertEquals(play.END, player.getPlayText_Interface(121.4849, 31.2360, 10, 90));
    }

    @Test
    public void offTheRouteAfterMoreThanThreeFixes() {
        player.getPlayText_Interface(121.4701, 31.2300, 10, 90);
        for (int i = 0; i < 4; i++) {
            assertEquals("", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
        }
        assertEquals("-1", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
        assertEquals("", player.getPlayText_Interface(121.4745, 31.2345, 10, 0));
    }

    @Test
    public void aMainRoadAllowsAWiderDeviation() throws Exception {
        play onMainRoad = new play();
        route(onMainRoad, "u-main");
        onMainRoad.getPlayText_Interface(121.4701, 31.2300, 10, 90);
        assertEquals("前方420米从人民大道左转,进入西藏中路", onMainRoad.getPlayText_Interface(121.4745, 31.23135, 10, 90));
        for (int i = 0; i < 5; i++) {
            assertEquals("", onMainRoad.getPlayText_Interface(121.4745, 31.23135, 10, 90));
        }
        for (int i = 0; i < 4; i++) {
            player.getPlayText_Interface(121.4745, 31.23135, 10, 90);
        }
        assertEquals("-1", player.getPlayText_Interface(121.4745, 31.23135, 10, 90));
    }
}
