package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;

import rx.Observable;
import rx.Subscriber;

class SettingFragment$9 implements Observable.OnSubscribe<Boolean>
{
  final SettingFragment fragment;
  
  SettingFragment$9(SettingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void call(Subscriber<? super Boolean> subscriber)
  {
    DingBoxManager.getInstance(fragment.activity, fragment.box).findBox(new SettingFragment$9$1(this, subscriber));
  }
}
