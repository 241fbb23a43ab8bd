/*
 * Checks the expression lookup of ExpressionManager on the app's real resources. There must be
 * exactly one pack, named "elnoren". Its names "elnoren_N" resolve to two drawables each, and 24
 * is the last number that resolves. A number past that, or a name from another pack, gives null.
 */
package com.elnoren.mobile.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ExpressionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerTest {

    @Test
    public void findsExpressionsOfTheElnorenPack() {
        ExpressionManager manager = ExpressionManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, manager.getPacks().size());
        assertEquals("elnoren", manager.getPacks().get(0).getName());
        // Each expression has a resource id and a separate item id; for number 3 these are
        // expression_elnoren_3 and expression_elnoren_3_png.
        ExpressionInfo third = manager.findExpression("elnoren_3");
        assertEquals(R.drawable.expression_elnoren_3, third.getResId());
        assertEquals(R.drawable.expression_elnoren_3_png, third.getItemResId());
        assertEquals(R.drawable.expression_elnoren_24_png, manager.findExpression("elnoren_24").getItemResId());
        // 25 is past the last expression, so the lookup gives null rather than a resource.
        assertNull(manager.findExpression("elnoren_25"));
        assertNull(manager.findExpression("other_3"));
    }
}
