/*
 * Callback interface that reports a new count together with its list position.
 */
package com.nordaza.inter;

//车位数量变化的回调
public interface SenderPriceInterface {
    void number(int number, int position);
}
