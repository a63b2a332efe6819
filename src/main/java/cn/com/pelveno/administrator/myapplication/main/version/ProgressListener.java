/*
 * Declares one callback that receives a current amount, a total and an int step.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

public interface ProgressListener {
    void onProgressChange(long current, long total, int step);
}
