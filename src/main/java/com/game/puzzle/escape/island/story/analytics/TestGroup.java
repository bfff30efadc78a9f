/*
 * Holds one test's label, assigned group and realtime flag for AnalyticsHelper.
 */
package com.game.puzzle.escape.island.story.analytics;

public class TestGroup {
    public String label;
    public String group;
    public int realTime;

    public TestGroup(String label,String group,int realTime){
        this.label = label;
        this.group = group;
        this.realTime = realTime;
    }
}
