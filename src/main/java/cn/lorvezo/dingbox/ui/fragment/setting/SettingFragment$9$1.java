package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;

import rx.Subscriber;

class SettingFragment$9$1 implements DingBoxBaseCommand.CommandListener<Boolean>
{
  final SettingFragment$9 outer;
  final Subscriber subscriber;
  
  SettingFragment$9$1(SettingFragment$9 outer, Subscriber subscriber)
  {
    this.outer = outer;
    this.subscriber = subscriber;
  }
  
  @Override
  public void onComplete() {}
  
  @Override
  public void onError(int errorCode)
  {
    subscriber.onError(new Throwable("查找药盒失败"));
  }
  
  @Override
  public void onSuccess(Boolean response)
  {
    // Completes the stream right after the single result.
    subscriber.onNext(response);
    subscriber.onCompleted();
  }
}
