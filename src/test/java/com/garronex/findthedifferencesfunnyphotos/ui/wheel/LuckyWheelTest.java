package com.garronex.findthedifferencesfunnyphotos.ui.wheel;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.garronex.findthedifferencesfunnyphotos.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheelTest extends AppTest {

    @Test
    public void rotateWheelToStopsWithThatSliceUnderThePointerAndCallsTheListenerOnce() {
        LuckyWheel wheel = new LuckyWheel(RuntimeEnvironment.getApplication(), null);
        List<WheelItem> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) items.add(new WheelItem(Color.GRAY, null, String.valueOf(i + 1)));
        wheel.addWheelItems(items);
        int[] calls = {0};
        wheel.setLuckyWheelReachTheTarget(() -> calls[0]++);

        for (int number = 1; number <= 8; number++) {
            wheel.rotateWheelTo(number);
            idle(5);
            // The pointer is at the top; the view turns clockwise, so the slice under the pointer
            // lies at minus the rotation, clockwise from the wheel's own top.
            float underPointer = ((360 - wheel.getRotation() % 360) % 360);
            assertEquals(number, (int) (underPointer / 45) + 1);
            assertEquals(number, calls[0]);
        }
    }
}
