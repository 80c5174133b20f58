// Stand-in for HEC's hec.gfx2d.PrintProperties (not served): how a plot is printed: page orientation, margins, and
// whether a frame and the page number are drawn.
package hec.gfx2d;

import java.awt.print.PageFormat;

public class PrintProperties
{
	private int _layout = PageFormat.LANDSCAPE;
	private Margin _margins = new Margin(0.5, 0.5, 0.5, 0.5);
	private boolean _plotFrame;
	private boolean _pageNumber = true;

	public PrintProperties()
	{
	}

	public PrintProperties(PrintProperties other)
	{
		_layout = other._layout;
		_margins = other._margins;
		_plotFrame = other._plotFrame;
		_pageNumber = other._pageNumber;
	}

	/** @return a PageFormat orientation */
	public int getLayout()
	{
		return _layout;
	}

	public void setLayout(int layout)
	{
		_layout = layout;
	}

	public Margin getMargins()
	{
		return _margins;
	}

	public void setMargins(Margin margins)
	{
		_margins = margins;
	}

	public boolean usePlotFrame()
	{
		return _plotFrame;
	}

	public void setUsePlotFrame(boolean use)
	{
		_plotFrame = use;
	}

	public boolean usePageNumber()
	{
		return _pageNumber;
	}

	public void setUsePageNumber(boolean use)
	{
		_pageNumber = use;
	}
}
