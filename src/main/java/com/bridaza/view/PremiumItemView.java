/*
 * A chart view with one black area that draws a single white line against the right axis. Its
 * bottom axis range can be panned and zoomed. The constructor builds the area and the series,
 * links them, and installs the label formatters. handleTimeChartData swaps in new points, then
 * recalculates and redraws. Bottom labels show the ID of the point at each index, and right labels
 * show the value rounded to two places.
 */
package com.bridaza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bridaza.bean.TimeChartBean;

import java.math.BigDecimal;

import org.stockchart.StockChartView;
import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.AxisRange;
import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

public class PremiumItemView extends StockChartView
{
	private Area mTimeChartArea;// 分时走势
	private LinearSeries mCloseSeries;

	public PremiumItemView(Context context)
	{
		super(context);
		initTimeChart();
	}

	private void initTimeChart()
	{
		initTimeChartArea();
		initCloseSeries();
		mTimeChartArea.getSeries().add(mCloseSeries);

		AxisRange xRange = new AxisRange();
		xRange.setMovable(true);
		xRange.setZoomable(true);

		enableGlobalAxisRange(Axis.Side.BOTTOM, xRange);

		timeWireEvent();
	}

	private void timeWireEvent()
	{
		// 设置轴黑色
		mTimeChartArea.getRightAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getRightAxis().getAppearance().setTextColor(Color.WHITE);
		mTimeChartArea.getBottomAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getBottomAxis().getAppearance().setTextColor(Color.WHITE);

		// 坐标下方时间显示
		mTimeChartArea.getBottomAxis().setLabelFormatProvider(
				new Axis.ILabelFormatProvider()
				{
					public String getAxisLabel(Axis axis, double index)
					{
						String s = null;
						try
						{
							Area area = axis.getParent();
							// Returns the first non-null point ID any series has at this index; if
							// none has one, or an exception occurs, null is returned.
							for (int i = 0; i < area.getSeries().size(); i++)
							{
								SeriesBase data = area.getSeries().get(i);

								// Converts the axis index into the series' own array index, which
								// is checked against the point count before use.
								int index1 = data.convertToArrayIndex(index);
								if (index1 >= 0 && index1 < data.getPointCount())
								{
									Object obj = data.getPointAt(index1).getID();
									if (obj != null) { return obj.toString(); }

								}
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						return s;
					}
				}
				);

		// 坐标右边数字
		mTimeChartArea.getRightAxis().setLabelFormatProvider(
				new Axis.ILabelFormatProvider()
				{
					public String getAxisLabel(Axis axis, double index)
					{
						String s = "";
						try
						{
							// Example: 1234.5678 becomes "1234.57"; any failure leaves the label
							// empty.
							s = String.valueOf(round(index, 2));
						}
						catch (Exception ex)
						{
						}
						return s;
					}
				}
				);
	}

	private void initTimeChartArea()
	{
		mTimeChartArea = new Area();// 分时
		mTimeChartArea.setName("TimeChartArea");
		mTimeChartArea.getLeftAxis().setVisible(false);
		mTimeChartArea.getTopAxis().setVisible(false);
		mTimeChartArea.getBottomAxis().setVisible(true);
		mTimeChartArea.setHorizontalGridVisible(true);
		mTimeChartArea.getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getAppearance().setAllColors(Color.BLACK);
		this.getAreas().add(mTimeChartArea);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	/**
	 * 分时走势图数据处理
	 * 
	 * @param data
	 */
	public void handleTimeChartData(TimeChartBean data)
	{
		try
		{
			// Clearing first stops points from an earlier load from mixing with the new ones.
			mCloseSeries.getPoints().clear();
			mCloseSeries.getPoints().addAll(data.getLinePoints());
			mCloseSeries.setVisible(true);
			timeChartRecalc();
		}
		catch (Exception ex)
		{
			// If loading fails part-way, the chart is still recalculated and redrawn with whatever
			// points remain.
			timeChartRecalc();
		}
	}

	private void timeChartRecalc()
	{
		this.recalcIndicators();
		this.invalidate();
	}

	private void initCloseSeries()
	{
		mCloseSeries = new LinearSeries();
		mCloseSeries.setName("CloseSeries");
		mCloseSeries.setYAxisSide(Axis.Side.RIGHT);
		mCloseSeries.getAppearance().setAllColors(Color.WHITE);
	}
	/**
	 * Half-even rounding: 2.345 gives 2.34 and 2.355 gives 2.36.
	 */
	private static double round(double value, int scale)
	{
		return round(value, scale, BigDecimal.ROUND_HALF_EVEN);
	}

	private static double round(double value, int scale, int roundingMode)
	{
		if (scale < 0)
		{
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}

		// Building the BigDecimal from Double.toString rounds the decimal text "2.345", not the
		// slightly smaller binary value that new BigDecimal(2.345) would hold.
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(scale, roundingMode);
		return bd.doubleValue();
	}

}
