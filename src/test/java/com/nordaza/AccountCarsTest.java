/*
 * Robolectric test of the car-list flow, run after starting TestSupport.server and creating a
 * user. It adds a car through the plate keyboard, a text-entry screen and a colour dialog. It then
 * reopens the car from the list to change the colour, and finally opens the list in pick mode to
 * check the returned car. Each step opens the next screen with AccountSteps.open and uses
 * TestSupport.waitFor for saves and loads that finish later.
 */
package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nordaza.activity.Addcars_Activity;
import com.nordaza.activity.Modifyusername;
import com.nordaza.activity.Mycars_Activity;
import com.nordaza.bean.Cars_Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.nordaza.AccountSteps.open;
import static com.nordaza.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My cars: add a car (plate keyboard, type, colour), edit it, pick it for Pay. */
@RunWith(RobolectricTestRunner.class)
public class AccountCarsTest {

    @Test
    public void addEditAndPickCar() {
        TestSupport.server();
        TestSupport.newUser("13700000001", "secret1");
        Mycars_Activity cars = Robolectric.buildActivity(Mycars_Activity.class).setup().get();
        cars.findViewById(R.id.tv_detail_money).performClick();
        Addcars_Activity add = open(cars, Addcars_Activity.class);
        add.findViewById(R.id.tv_car_number).performClick();
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Ten key taps: 豫, A and 1 to 6 give 豫A123456, then 删除 removes the 6, which leaves 豫A12345
        // before 完成 is tapped.
        for (String k : new String[]{"豫", "A", "1", "2", "3", "4", "5", "6", "删除", "完成"}) {
            keys.findViewWithTag(k).performClick();
        }
        assertEquals("豫A12345", text(add, R.id.tv_car_number));
        add.findViewById(R.id.tv_car_class).performClick();
        Modifyusername type = open(add, Modifyusername.class);
        AccountSteps.type(type, R.id.et_modify_name, "大众朗逸");
        type.findViewById(R.id.et_modify_send).performClick();
        // Hands control from the type screen back to the add screen before the colour step.
        AccountSteps.back(add, type);
        add.findViewById(R.id.tv_car_color).performClick();
        // Item 1 of the colour list; the edit screen later shows it as 珍珠白.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.tv_car_save).performClick();
        // Saving completes later, so the test waits for the screen to finish before reading its
        // result code.
        TestSupport.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        AccountSteps.back(cars, add);
        ListView list = cars.findViewById(R.id.lv_mycars);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Addcars_Activity edit = open(cars, Addcars_Activity.class);
        // The colour chosen during add survived the save and the reload of the list.
        assertEquals("珍珠白", text(edit, R.id.tv_car_color));
        edit.findViewById(R.id.tv_car_color).performClick();
        // Item 6 replaces the colour; the picked car later reads 深海蓝.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        edit.findViewById(R.id.tv_car_save).performClick();
        TestSupport.waitFor(edit::isFinishing);

        // "code" 0 opens the list in pick mode, where tapping a row returns the car as a result.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), Mycars_Activity.class).putExtra("code", 0);
        Mycars_Activity pick = Robolectric.buildActivity(Mycars_Activity.class, pay).setup().get();
        ListView picks = pick.findViewById(R.id.lv_mycars);
        TestSupport.waitFor(() -> picks.getAdapter().getCount() == 1);
        shadowOf(picks).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Cars_Bean.Carlist car = (Cars_Bean.Carlist) shadowOf(pick).getResultIntent().getSerializableExtra("car");
        // Plate and type are unchanged by the edit; only the colour differs.
        assertEquals("豫A12345 大众朗逸 深海蓝", car.carNum + " " + car.carType + " " + car.carColor);
    }
}
