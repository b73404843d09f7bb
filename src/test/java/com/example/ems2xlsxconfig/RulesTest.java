/*
 * Plain JUnit checks of the kind tables and the task list. Type and time type names are found by
 * their id, with "" for an id that is not in the table, and the name array lines up with the model
 * list. Only the meter kinds need a meter id, and only the use kinds also need a time type.
 * Loadtask marks the first task with a matching name, and an empty list counts as all finished.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class RulesTest {
    @Test
    public void kindsAreLookedUpByIdNotIndex() {
        // The tables are filled by these calls, so they run before any lookup.
        ValueKindEnum.TryInitOnlyOnce();
        TimeKindEnum.TryInitOnlyOnce();
        assertEquals("用量开始读数", ValueKindEnum.TryGetStrByalueKind(ValueKindEnum.MeterUseReadBegin));
        // 2 is not a type id here, so the lookup finds nothing and gives "".
        assertEquals("", ValueKindEnum.TryGetStrByalueKind(2));
        assertEquals("月", TimeKindEnum.TryGetStrByalueKind(TimeKindEnum.Month));
        assertEquals("", TimeKindEnum.TryGetStrByalueKind(9));
        assertEquals(ValueKindEnum.ValueKindAllStr.length, ValueKindEnum.ValueKindAllModel.size());
        // The array and the model list hold the same names in the same order, so an index into one
        // names the same kind in the other.
        for (int i = 0; i < ValueKindEnum.ValueKindAllStr.length; i++) {
            assertEquals(ValueKindEnum.ValueKindAllModel.get(i).Name, ValueKindEnum.ValueKindAllStr[i]);
        }
    }

    @Test
    public void meterAndTimeKindAreNeededOnlyByTheirKinds() {
        assertTrue(ValueKindEnum.IsMustHaveMeterId(ValueKindEnum.MeterName));
        assertFalse(ValueKindEnum.IsMustHaveTimeKind(ValueKindEnum.MeterName));
        for (int kind : new int[]{ValueKindEnum.MeterUse, ValueKindEnum.MeterUseReadBegin, ValueKindEnum.MeterUseReadEnd}) {
            assertTrue(ValueKindEnum.IsMustHaveMeterId(kind));
            assertTrue(ValueKindEnum.IsMustHaveTimeKind(kind));
        }
        assertFalse(ValueKindEnum.IsMustHaveMeterId(ValueKindEnum.UnKnow));
        assertFalse(ValueKindEnum.IsMustHaveTimeKind(ValueKindEnum.UnKnow));
    }

    @Test
    public void loadtaskMarksFirstMatchAndEmptyListIsFinished() {
        // With no tasks at all the list already counts as finished.
        assertTrue(Loadtask.IsAllFinished(new ArrayList<>()));
        ArrayList<Loadtask> tasks = new ArrayList<>(Arrays.asList(new Loadtask("a"), new Loadtask("a"), new Loadtask("b")));
        Loadtask.SetIsFinished(tasks, "a");
        assertTrue(tasks.get(0).IsFinished);
        // Only the first task named "a" is marked, and its twin stays unfinished.
        assertFalse(tasks.get(1).IsFinished);
        // A name no task has changes nothing.
        Loadtask.SetIsFinished(tasks, "c");
        assertFalse(Loadtask.IsAllFinished(tasks));
        Loadtask.SetIsFinished(tasks, "a");
        Loadtask.SetIsFinished(tasks, "b");
        // Marking "a" again hits the first task once more, so the second "a" stays unfinished and
        // the list never counts as all finished.
        assertFalse(Loadtask.IsAllFinished(tasks));
    }
}
