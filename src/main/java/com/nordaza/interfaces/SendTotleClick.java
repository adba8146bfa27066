package com.nordaza.interfaces;

//点击车位后回调 position, 用于显示价格
public interface SendTotleClick {
    void setOnclickMoney(int position);
}
