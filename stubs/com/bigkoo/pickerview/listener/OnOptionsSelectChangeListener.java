// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind.view), which no
// registry serves: told as the wheels turn.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
