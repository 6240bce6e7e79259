package guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 添加的View组显示的基本要素
 *
 * @see #getView
 * @see #FIT_START
 * @see #FIT_END
 * @see #FIT_CENTER
 * @see #ANCHOR_LEFT
 * @see #ANCHOR_RIGHT
 * @see #ANCHOR_TOP
 * @see #ANCHOR_BOTTOM
 * @see #getFitPosition
 * @see #getAnchor
 *
 */
public interface Component {
  
  /**
   * 边框类型为 圆角矩形
   */
  public static final int ROUNDRECT = 0;

  /**
   *  边框类型为 圆形
   */
  public static final int CIRCLE = 1;

  /**
   * 边框类型为 椭圆形
   */
  public static final int OVAL = 2;
  
  /**
   * 添加的View组的对齐偏移位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#ALIGN_PARENT_LEFT
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#ALIGN_PARENT_RIGHT
   * @see #getFitPosition
   */
  public static final int FIT_START  = 0x10;
  /**
   * 添加的View组的对齐居中位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#ALIGN_PARENT_LEFT
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#ALIGN_PARENT_RIGHT
   * @see #getFitPosition
   */
  public static final int FIT_CENTER = 0x20;
  /**
   * 添加的View组的对齐一侧位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#ALIGN_PARENT_LEFT
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#ALIGN_PARENT_RIGHT
   * @see #getFitPosition
   */
  public static final int FIT_END    = 0x30;

  /**
   * 添加的View组的锚点偏移1位置。结合getAnchor()，返回相对于目标组件的具体位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #getAnchor
   */
  public static final int ANCHOR_LEFT   = 0x01;
  /**
   * 添加的View组的锚点偏移2位置。结合getAnchor()，返回相对于目标组件的具体位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #getAnchor
   */
  public static final int ANCHOR_TOP    = 0x02;
  /**
   * 添加的View组的锚点偏移3位置。结合getAnchor()，返回相对于目标组件的具体位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #getAnchor
   */
  public static final int ANCHOR_RIGHT  = 0x03;
  /**
   * 添加的View组的锚点偏移4位置。结合getAnchor()，返回相对于目标组件的具体位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #getAnchor
   */
  public static final int ANCHOR_BOTTOM = 0x04;
  /**
   * 添加的View组的锚点偏移5位置。结合getAnchor()，返回相对于目标组件的具体位置。参见RelativeLayout对齐方式
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #getAnchor
   */
  public static final int ANCHOR_OVER   = 0x05;
  
  /**
   * 获取添加组件层布局样式
   * @return 指定组件布局的视图。
   * @param inflater 布局填充器
   */
  View getView(LayoutInflater inflater);
  
  /**
   * 获取组件视图的自适应位置。参见RelativeLayout对齐方式
   * @return 组件视图的自适应位置。
   * @see RelativeLayout#ALIGN_PARENT_LEFT
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#ALIGN_PARENT_RIGHT
   * @see #FIT_START
   * @see #FIT_CENTER
   * @see #FIT_END
   */
  int getFitPosition();
  
  /**
   * 获取组件视图相对于目标组件的偏移坐标，实现定位要求。参见RelativeLayout对齐方式
   * @return 组件视图相对于目标组件的具体位置。
   * @see RelativeLayout#LEFT_OF
   * @see RelativeLayout#CENTER_VERTICAL
   * @see RelativeLayout#ABOVE
   * @see RelativeLayout#CENTER_HORIZONTAL
   * @see RelativeLayout#RIGHT_OF
   * @see RelativeLayout#CENTER_IN_PARENT
   * @see RelativeLayout#BELOW
   * @see #ANCHOR_LEFT
   * @see #ANCHOR_TOP
   * @see #ANCHOR_RIGHT
   * @see #ANCHOR_BOTTOM
   * @see #ANCHOR_OVER
   */
  int getAnchor();
  
  /**
   * 获取相对于目标组件的X轴的偏移位置，实现精确定位要求。
   * @return X轴的偏移量，单位：像素[px]。
   */
  int getXOffset();
  
  /**
   * 获取相对于目标组件的Y轴的偏移位置，实现精确定位要求。
   * @return Y轴的偏移量，单位：像素[px]。
   */
  int getYOffset();
}
