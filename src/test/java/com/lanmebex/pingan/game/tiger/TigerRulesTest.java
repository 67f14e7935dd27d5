/*
 * Checks the slot game's tip rules in TigerLoadNet and TigerGoldRule by feeding them a fixed run
 * of outcomes and comparing the tip resource each one returns. The counters of both classes are
 * static and shared across games, so each test zeroes times, winCount, loseCount and isWinLastTime
 * before it starts. TigerGoldRule is also checked for dealing its preset outcomes in order and
 * recording each bet for posting.
 */
package com.lanmebex.pingan.game.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TigerRulesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void theTipFollowsTheRunOfWinsAndLosses() {
        // Static counters outlive a test, so they are cleared before the run.
        TigerLoadNet.times = 0;
        TigerLoadNet.winCount = 0;
        TigerLoadNet.loseCount = 0;
        TigerLoadNet.isWinLastTime = 0;
        // Each rate is one spin's result; a 0 in tips means that spin returns no tip.
        int[] rates = {0, 2, 3, 4, 1000, 500, 45, 0, 0};
        int[] tips = {R.string.frist_no, 0, 0, R.string.twoCon_ok_fiveDow, R.string.ok_tow, R.string.ok_three,
            R.string.ok_forty, 0, 0};
        for (int i = 0; i < rates.length; i++) {
            assertEquals("spin " + (i + 1), tips[i], TigerLoadNet.setSuggest(rates[i]));
        }
        // The last two spins lose, so loseCount ends at 2 and winCount at 0.
        assertEquals(2, TigerLoadNet.loseCount);
        assertEquals(0, TigerLoadNet.winCount);
    }

    @Test
    public void theGoldRuleDealsEachOutcomeOnceAndPostsTheBets() {
        TigerGoldRule.times = 0;
        TigerGoldRule.winCount = 0;
        TigerGoldRule.loseCount = 0;
        TigerGoldRule.isWinLastTime = 0;
        TigerGoldRule rule = new TigerGoldRule();
        // linkedlist holds preset outcomes that getResult hands out one per call, first in first
        // out.
        rule.linkedlist.add(new TigerData(4, 4, 4, 5, 7));
        rule.linkedlist.add(new TigerData(5, 3, 6, 0, 0));
        rule.linkedlist.add(new TigerData(9, 9, 9, 100, 7));

        // The first outcome comes back with coin set to the bet, 300.
        TigerData win = rule.getResult("8000", 300);
        assertEquals(300, win.coin);
        assertEquals(R.string.first_ok_fiveDow, win.suggest);
        TigerData lose = rule.getResult("8400", 300);
        assertEquals(0, lose.rate4);
        assertEquals(0, lose.suggest);
        assertEquals(1, TigerGoldRule.loseCount);
        assertEquals(R.string.ok_four, rule.getResult("8100", 100).suggest);
        // With all three preset outcomes dealt, a fourth call returns null.
        assertNull(rule.getResult("18000", 100));
        // getPostData joins each deal as number:bet followed by a comma, giving the bets 300, 300
        // and 100 of deals 1 to 3.
        assertEquals("1:300,2:300,3:100,", rule.getPostData());
    }
}
