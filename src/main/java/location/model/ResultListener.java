/*
 * Callback through which one location result is delivered.
 */
package location.model;

public interface ResultListener {

  /**
   * 定位信息返回结果
   */
  void onResult(final AmapLocation location);
}
