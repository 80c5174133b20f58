package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff;

import java.awt.Color;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import rma.lang.RmaMath;
import rma.util.ColorContour;

/**
 * Colors a value by where it falls in a min/max range: the lower half blends red to yellow, and
 * the upper half blends yellow to green.
 */
@XmlRootElement(name = "RGBColorContour")
@XmlAccessorType(XmlAccessType.NONE)
public class GreenRedColorContour extends ColorContour {

  /**
   * getRGB - returns a double[3] of RGB at given val in the data range
   *
   * @param val      the input to map to a color coordinate
   * @param minValue the minimal value to map to a single color coordinate
   * @param maxValue the maximum value to map to the other color coordinate
   * @return double[3] with [0]=R [1]=G [2]=B -- each channel a whole number in the range [0,255]
   */
  protected double[] getRGB0(double val, double minValue, double maxValue) {
    double[] rgb = new double[3];
    getRGB0(rgb, val, minValue, maxValue);
    return rgb;
  }

  /**
   * getRGB - fills the given array with the RGB at given val in the data range
   *
   * @param rgb      the 3 element array representing R[0], G[1], B[2]
   * @param val      the input to map to a color coordinate
   * @param minValue the minimal value to map to a single color coordinate
   * @param maxValue the maximum value to map to the other color coordinate
   */
  protected void getRGB0(double[] rgb, double val, double minValue, double maxValue) {
    // This is the offset to the midpoint. With minValue 0 and maxValue 10 it is 5, so vals from 5
    // to 10 blend yellow to green and vals below 5 blend red to yellow.
    double rangeHalf = (maxValue - minValue) / 2;

    Color minColor;
    Color maxColor;
    // A val exactly at the midpoint takes this branch and comes out yellow. Blue is 0 in red,
    // yellow and green, so each segment varies only one channel.
    if (val >= (minValue + rangeHalf)) {
      minColor = Color.YELLOW;
      maxColor = Color.GREEN;
      rgb[0] = (int) RmaMath.linearInterpolate(minValue + rangeHalf, minColor.getRed(), maxValue, maxColor.getRed(), val);
      rgb[1] = (int) RmaMath.linearInterpolate(minValue + rangeHalf, minColor.getGreen(), maxValue, maxColor.getGreen(), val);
      rgb[2] = (int) RmaMath.linearInterpolate(minValue + rangeHalf, minColor.getBlue(), maxValue, maxColor.getBlue(), val);
    } else {
      minColor = Color.RED;
      maxColor = Color.YELLOW;
      rgb[0] = (int) RmaMath.linearInterpolate(minValue, minColor.getRed(), minValue + rangeHalf, maxColor.getRed(), val);
      rgb[1] = (int) RmaMath.linearInterpolate(minValue, minColor.getGreen(), minValue + rangeHalf, maxColor.getGreen(), val);
      rgb[2] = (int) RmaMath.linearInterpolate(minValue, minColor.getBlue(), minValue + rangeHalf, maxColor.getBlue(), val);
    }
  }
}
