// Stand-in for the lanvetix keyboard's OnKeyActionListener: the plate typed so far, and the final one.
package com.github.lanvetix.keyboard;

public interface OnKeyActionListener {
    void onFinish(String input);

    void onProcess(String input);
}
