/*
 * Progress snapshot posted on DingBus, holding the bytes read so far and the expected body length
 * in package-private fields.
 */
package cn.lorvezo.dingbox.delete;

public class FileLoadEvent {
    long total;
    long progress;

    public void setTotal(long total) {
        this.total = total;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
