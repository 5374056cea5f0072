// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind.view), which no
// registry serves: the wheel's divider styles.
package com.contrarywind.view;

public class WheelView {
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }
}
