/*
 * Fits a natural cubic spline through collected points. calculateSpline sorts the points by x and
 * solves for each point's second derivative. getValue then interpolates between the two points
 * around x using those derivatives, and holds the end values flat outside the range.
 * calculateSpline has to run after the last addPoint, because getValue relies on the sorted list
 * and on the derivative array that call leaves.
 */
package ToolsGraphics;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Drawing helpers.
 */
public class GraphicsTools
{
  /**
   * A natural cubic spline: a smooth curve through the added points.
   * Add the points, call calculateSpline(), then read the curve with getValue(x).
   */
  public static class Spline
  {
    private final ArrayList<Point2D> m_Points = new ArrayList<Point2D>();
    /**
     * After calculateSpline, holds one second derivative per sorted point; it is empty until then.
     */
    private double[] m_SecondDerivatives = new double[0];

    public void addPoint(Point2D p_Point)
    {
      if(p_Point == null) return;
      m_Points.add(p_Point);
    }

    public void calculateSpline()
    {
      m_Points.sort(Comparator.comparingDouble(Point2D::getX));
      int intCount = m_Points.size();
      m_SecondDerivatives = new double[intCount];
      // With fewer than three points the array stays all zero, so two points give a straight
      // segment and one point gives its y everywhere.
      if(intCount < 3) return;

      // tridiagonal system of the natural spline (second derivative 0 at both ends)
      double[] doubleUpper = new double[intCount];
      // In this forward sweep, m_SecondDerivatives holds each row's elimination factor and
      // doubleUpper its right-hand side, and both stay 0 at the first point; two points with equal
      // x divide by zero here.
      for(int intPoint = 1; intPoint < intCount - 1; intPoint++)
      {
        double doubleXPrev = m_Points.get(intPoint - 1).getX(), doubleX = m_Points.get(intPoint).getX(), doubleXNext = m_Points.get(intPoint + 1).getX();
        double doubleYPrev = m_Points.get(intPoint - 1).getY(), doubleY = m_Points.get(intPoint).getY(), doubleYNext = m_Points.get(intPoint + 1).getY();
        double doubleSigma = (doubleX - doubleXPrev) / (doubleXNext - doubleXPrev);
        double doubleP = doubleSigma * m_SecondDerivatives[intPoint - 1] + 2.0;
        m_SecondDerivatives[intPoint] = (doubleSigma - 1.0) / doubleP;
        // For (0,0),(1,1),(2,0): sigma 0.5, p 2, factor -0.25, slopes -2, upper 6*-2/2/2 = -3.
        double doubleSlopes = (doubleYNext - doubleY) / (doubleXNext - doubleX) - (doubleY - doubleYPrev) / (doubleX - doubleXPrev);
        doubleUpper[intPoint] = (6.0 * doubleSlopes / (doubleXNext - doubleXPrev) - doubleSigma * doubleUpper[intPoint - 1]) / doubleP;
      }
      m_SecondDerivatives[intCount - 1] = 0.0;
      // In the back-substitution both ends stay 0, and the example's middle point gets -0.25*0 +
      // -3 = -3.
      for(int intPoint = intCount - 2; intPoint >= 0; intPoint--)
      {
        m_SecondDerivatives[intPoint] = m_SecondDerivatives[intPoint] * m_SecondDerivatives[intPoint + 1] + doubleUpper[intPoint];
      }
    }

    /**
     * @return the curve's value at p_X; outside the points the value of the nearest end point
     */
    public double getValue(double p_X)
    {
      int intCount = m_Points.size();
      if(intCount == 0) return 0.0;
      if(p_X <= m_Points.get(0).getX()) return m_Points.get(0).getY();
      if(p_X >= m_Points.get(intCount - 1).getX()) return m_Points.get(intCount - 1).getY();

      int intHigh = 1;
      while(m_Points.get(intHigh).getX() < p_X) intHigh++;
      Point2D o_PointLow = m_Points.get(intHigh - 1);
      Point2D o_PointHigh = m_Points.get(intHigh);
      double doubleH = o_PointHigh.getX() - o_PointLow.getX();
      // A and B weight the low and high point and sum to 1. For the example at x=0.5: A=B=0.5,
      // linear 0.5, cubic term (0.125-0.5)*(-3)/6 = 0.1875, value 0.6875.
      double doubleA = (o_PointHigh.getX() - p_X) / doubleH;
      double doubleB = (p_X - o_PointLow.getX()) / doubleH;
      double doubleSecondLow = intCount < 3 ? 0.0 : m_SecondDerivatives[intHigh - 1];
      double doubleSecondHigh = intCount < 3 ? 0.0 : m_SecondDerivatives[intHigh];

      return doubleA * o_PointLow.getY() + doubleB * o_PointHigh.getY()
          + ((doubleA * doubleA * doubleA - doubleA) * doubleSecondLow + (doubleB * doubleB * doubleB - doubleB) * doubleSecondHigh) * doubleH * doubleH / 6.0;
    }
  }
}
