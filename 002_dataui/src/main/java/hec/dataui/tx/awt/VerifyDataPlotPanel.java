/*
 * Switches, through a card layout, between a centered "No Data" label and a plot panel, and draws
 * that plot under a centered title for printing. The rebuilding buildPlotPanel overload replaces
 * the plot panel with a fresh one built from caller-supplied plot objects and line properties,
 * moves the selection and focus listeners onto it and adds two edit tools, but does not add it to
 * this container; restorePlot adds whichever panel is current under the plot card.
 * addComparisonData appends comparison series to the same plot and line-property lists, picking
 * colors not already in use. print scales the current plot to fit the page beneath a shrink-to-fit
 * title, with an optional frame and footer.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.Parameter;
import hec.data.Units;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dLabel;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PageSetupJDialog;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mil.peldaren.usace.hec.metadata.UnitUtil;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;

/**
 * Container for the plot components. Holds a missing data message and the
 * plot. Only one is showing at a time.
 *
 */
final class VerifyDataPlotPanel extends RmaJPanel {

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  /**
   * Card names used both when adding the two children and when switching between them with the
   * card layout.
   */
  private static final String MISSING_CARD = "MISSING_CARD";
  private static final String PLOT_CARD = "PLOT_CARD";
  private static final int TITLE_OFFSET = 50;

  /**
   * Installed in buildPlotPanel, replacing the GridBagLayout passed to the superclass constructor.
   */
  private final CardLayout _plotLayout = new CardLayout();
  private final JPanel _missingDataMsg = new JPanel(new GridBagLayout());
  /**
   * Not final because the rebuilding buildPlotPanel replaces it; getG2dPanel, print, removePlot
   * and restorePlot all act on whichever instance is current.
   */
  private MyG2dPanel _g2dPanel = new MyG2dPanel();

  /**
   * The frame and page-number extras in print are drawn only when the flag below is true and these
   * properties ask for them; pageSetupAction may replace this object.
   */
  private PrintProperties _printProperties = new PrintProperties();
  private boolean _useLocalPageFormat = true;

  VerifyDataPlotPanel() {
    super(new GridBagLayout());
    buildPlotPanel();
  }

  private void buildPlotPanel() {
    setLayout(_plotLayout);

    // Added first, so the card layout shows the "No Data" message until showPlotCard or
    // restorePlot is called.
    add(_missingDataMsg, MISSING_CARD);
    _missingDataMsg.setBackground(Color.white);
    JLabel jlMissing = new JLabel("No Data");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    _missingDataMsg.add(jlMissing, gbc);

    // Gives the initial plot card a single empty dataset so it has something to lay out before
    // real data arrives.
    Vector plotvec = new Vector();
    plotvec.addElement(getValuePlotArray());
    _g2dPanel.setPlotObjects(plotvec);

    add(_g2dPanel, PLOT_CARD);
  }

  /**
   * Builds an empty dataset with a date x axis; setData(null, -1, -1) supplies no points.
   */
  private SimpleJTableData getValuePlotArray() {
    SimpleJTableData sa = new SimpleJTableData();
    sa.xunits = "Date";
    sa.yunits = "Value (Units)";
    sa.setXAxisType(0);
    sa.setData(null, -1, -1);
    return sa;
  }

  /**
   * The stored tool index is read before the rebuild and defaults to 0. Listeners are taken off
   * the outgoing panel first so that instance stops reporting to them, then attached to the new
   * one after the tools exist.
   */
  void buildPlotPanel(int unitSystem, Preferences prefs, ObjectSelectionListener selectionListener, FocusListener focusListener, List<G2dObject> plotVec, List<G2dLineProperties> colorVec) {
    int selectedButton = prefs.getInt("selectedTool", 0);

    _g2dPanel.removeObjectSelectionListener(selectionListener);
    _g2dPanel.removeFocusListener(focusListener);
    _g2dPanel = new MyG2dPanel();
    _g2dPanel.buildComponents(plotVec, colorVec);
    _g2dPanel.setDisplayUnitsSystem(unitSystem);
    // Axis tics and labels across every component of the new panel get the same font sizes.
    _g2dPanel.applyToAll(c -> {
      if (c instanceof AxisTics) {
        ((AxisTics) c).setFontSizes(12, 1, 10, 25);
      }
    });
    _g2dPanel.applyToAll(c -> {
      if (c instanceof G2dLabel) {
        ((G2dLabel) c).setFontSizes(12, 1, 10, 25);
      }
    });
    Viewport[] viewports = _g2dPanel.getViewports();
    // The null check allows a panel that reports no viewports.
    for (int i = 0; viewports != null && i < viewports.length; i++) {
      viewports[i].setDoubleBuffered(false);
    }
    // Tools are added in this order, so the toolbar button index passed below refers to this
    // sequence; each adapter is named only by a class-name string.
    ToolbarButtonProp bgstr = new ToolbarButtonProp();
    bgstr.up = "Images/edit.gif";
    bgstr.down = "Images/edit.gif";
    bgstr.over = "Images/edit.gif";
    bgstr.on = "Images/edit.gif";
    bgstr.adapter = "hec.dataui.tx.awt.ValidationEditAdapter";
    bgstr.toolTipText = "Single Point Edit";
    _g2dPanel.addTool(bgstr);
    bgstr = new ToolbarButtonProp();
    bgstr.up = "Images/drawLine.gif";
    bgstr.down = "Images/drawLine.gif";
    bgstr.over = "Images/drawLine.gif";
    bgstr.on = "Images/drawLine.gif";
    bgstr.adapter = "hec.dataui.tx.awt.InterpolationLineAdapter";
    bgstr.toolTipText = "Multi-point Edit";
    _g2dPanel.addTool(bgstr);
    _g2dPanel.addObjectSelectionListener(selectionListener);
    // A negative stored index leaves the toolbar selection untouched.
    if (selectedButton >= 0) {
      _g2dPanel.setSelectedToolbarButton(selectedButton);
    }
    _g2dPanel.addFocusListener(focusListener);
  }

  G2dPanel getG2dPanel() {
    return _g2dPanel;
  }

  /**
   * Children on a card layout that are not the current card are hidden, so this is true only when
   * the message panel is a child and is the card on show.
   */
  boolean isShowingMissingDataMessage() {
    boolean output = false;
    final Component[] c = getComponents();
    for (Component component : c) {
      if (component.equals(_missingDataMsg) && component.isVisible()) {
        output = true;
        break;
      }
    }
    return output;
  }

  /**
   * Removes the current plot panel; restorePlot adds it back under the plot card and shows it.
   */
  void removePlot() {
    remove(_g2dPanel);
  }

  void restorePlot() {
    add(_g2dPanel, PLOT_CARD);
    showPlotCard();
  }

  void showPlotCard() {
    _plotLayout.show(this, PLOT_CARD);
  }

  void showMissingCard() {
    _plotLayout.show(this, MISSING_CARD);
  }

  /**
   * Draws the line centered over the plot panel's width, then paints the plot below it. The font
   * shrinks by one point per pass until the text fits. For example, a width of 430 in a 400-wide
   * panel gives -30, so the font drops to 11 and the text is measured again.
   */
  private void paintGfx(final Graphics g, String line) {

    Dimension d = getG2dPanel().getSize();
    Rectangle rect = getG2dPanel().getBounds();
    int fontHeight = g.getFontMetrics().getHeight();
    int fontDescent = g.getFontMetrics().getDescent();
    int cnt = 1;
    int lineWidth, yTitleLoc = 0;
    double titleWidthDiff = 0;
    Color oldColor = g.getColor();


    while (true) {
      FontMetrics fm = g.getFontMetrics();
      lineWidth = fm.stringWidth(line);
      // fontHeight and fontDescent are measured once with the starting font. With cnt 1, height 16
      // and descent 4 give a baseline of 12.
      yTitleLoc = (fontHeight * cnt) - fontDescent;
      titleWidthDiff = d.width - lineWidth;

      if (titleWidthDiff < 0) {
        Font f = g.getFont();
        g.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
      } else {
        break;
      }

    }

    // This shift comes before drawString, so with height 16 and descent 4 the baseline lands 24
    // below the original origin. The later shift of 2*16+1 = 33 then puts the plot 45 below it.
    g.translate(0, fontHeight - fontDescent);
    g.setColor(Color.black);
    // Half the spare width centers the line, offset by the panel's x position in its parent.
    int xTitleLoc = (int) titleWidthDiff / 2 + rect.x;
    g.drawString(line, xTitleLoc, yTitleLoc);
    cnt++;

    // restore color
    g.setColor(oldColor);
    // shift the plot down to make room for the title
    g.translate(0, cnt * fontHeight + 1);
    // paint the graphics
    getG2dPanel().paintGfx(g);
  }

  public void copyToClipboard(String title) {
    LOGGER.atInfo().log("copy to clipboard not implemented");
  }

  /**
   * Only page 0 exists. Each axis is scaled down only when the plot is at least as large as the
   * imageable area, and never enlarged. The axes are scaled independently, so the aspect ratio can
   * change: an 800x600 plot on a 540x720 area gives scaleX 0.675 and scaleY 1.0.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex, String title) {
    if (pageIndex > 0) {
      return (Printable.NO_SUCH_PAGE);
    }

    // make sure the data fits on the panel
    double imageableX = pageFormat.getImageableX();
    double imageableY = pageFormat.getImageableY();
    double pageWidth = pageFormat.getImageableWidth();
    double pageHeight = pageFormat.getImageableHeight();

    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);

    Font origFont = g2.getFont();

    double scaleX = 1.0, scaleY = 1.0;
    double plotWidth = getG2dPanel().getWidth();
    double plotHeight = getG2dPanel().getHeight();

    if (plotWidth >= pageWidth) {
      scaleX = (double) pageWidth / plotWidth;
    }
    if (plotHeight >= pageHeight) {
      scaleY = (double) pageHeight / plotHeight;
    }

    double plotWidthOnPage = plotWidth * scaleX;

    // translate to image location
    g2.translate(imageableX, imageableY);

    // Draw surrounding box on page
    if (_useLocalPageFormat && _printProperties.usePlotFrame()) {
      Color oldColor = g.getColor();
      g.setColor(Color.black);
      g.drawRect(0, 0, (int) pageWidth, (int) pageHeight);
      g.setColor(oldColor);
    }

    // Date.toString starts with a three-letter weekday and a space; substring(4) drops them,
    // leaving month, day, time, zone and year.
    String printDateStr = (new Date()).toString().substring(4);
    int fontHeight = g2.getFontMetrics().getHeight();
    int fontDesent = g2.getFontMetrics().getDescent();

    if (pageIndex == 0) {
      int lineWidth, yTitleLoc;
      double titleWidthDiff;
      int cnt = 0;
      cnt++;
      String line = title;

      while (true) {
        FontMetrics fm = g2.getFontMetrics();
        lineWidth = fm.stringWidth(line);
        yTitleLoc = (fontHeight * cnt) - fontDesent;
        // The title is fitted to the scaled plot width, not the full page width, so it stays
        // centered over the printed plot.
        titleWidthDiff = (int) (plotWidthOnPage) - lineWidth;

        if (titleWidthDiff < 0) {
          Font f = g2.getFont();
          g2.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
        } else {
          break;
        }
      }

      int xTitleLoc = (int) titleWidthDiff / 2;
      g2.drawString(line, xTitleLoc, yTitleLoc);
    }

    // print date and page number
    if (_useLocalPageFormat && _printProperties.usePageNumber()) {
      String pageStr = "Page: " + (pageIndex + 1);
      int pageStrLen = g.getFontMetrics().stringWidth(pageStr);

      g2.drawString(printDateStr, 2, (int) (pageHeight - fontDesent));
      g2.drawString("Page: " + (pageIndex + 1),
              (int) (plotWidthOnPage / 2.0 - pageStrLen / 2), (int) (pageHeight - fontDesent));
      pageHeight = pageHeight - 2 * fontHeight;
      if (plotHeight >= pageHeight) {
        scaleY = (double) pageHeight / plotHeight;
      }
    }

    if (pageIndex == 0) // if first page move y location for title
    {
      // This shift is in page units and comes before the scale, so it is not shrunk with the plot.
      g2.translate(0.0, fontHeight);
    }

    // paint the graphics
    g2.scale(scaleX, scaleY);
    getG2dPanel().paintGfx(g);
    g2.scale(1. / scaleX, 1. / scaleY);

    if (pageIndex == 0) // move translation back
    {
      g2.translate(0.0, -fontHeight);
    }

    // translate back
    g2.translate(-imageableX, -imageableY);

    // Undoes any shrinking done by the title-fitting loop.
    g2.setFont(origFont);

    return (Printable.PAGE_EXISTS);
  }

  public PrintProperties getPrintProperties() {
    return _printProperties;
  }

  public void pageSetupAction(JFrame frame) {
    // Modal dialog seeded with the current properties; on cancel they are kept, otherwise replaced
    // by the dialog's result.
    PageSetupJDialog dlg = new PageSetupJDialog(frame, true);
    dlg.setPrintProperties(getPrintProperties());
    dlg.setVisible(true);
    if (dlg.isCanceled()) {
      return;
    }
    _printProperties = dlg.getPrintProperties();
    LOGGER.atFine().log("\nPage Setup Completed.");
  }

  /**
   * Add the comparison data series to the plot.
   * may not add any of them if they have no data
   *
   * @param panelUnitSystem      the unit system of the plot. Used if units system
   *                             is undefined for comparison time series
   * @param plotVec              list of plot objects. only added to, not cleared
   * @param colorVec             list of line properties already used to plot
   * @param comparisonTimeSeries list of time series containers to be added.
   * @return newly added objects
   */
  public List<G2dObject> addComparisonData(int panelUnitSystem, List<G2dObject> plotVec, List<G2dLineProperties> colorVec, List<TimeSeriesContainer> comparisonTimeSeries) {

    // Stays empty when the input is null or empty, or when every container is skipped.
    List<G2dObject> output = new ArrayList<>();

    if (comparisonTimeSeries == null || comparisonTimeSeries.isEmpty()) {
      return output;
    }

    // Colors already used by existing lines are removed from the palette. If every palette color
    // is taken, the full palette is used again.
    List<Color> usedColors = new ArrayList<>();
    for (G2dLineProperties properties : colorVec) {
      usedColors.add(properties.getLineColor());
    }
    List<Color> comparisonColorList = buildComparisonColors(usedColors);
    if (comparisonColorList.isEmpty()) {
      comparisonColorList = buildComparisonColors(new ArrayList<>());
    }

    int colorIndex = 0;
    for (TimeSeriesContainer tsCont : comparisonTimeSeries) {
      // Skipped containers get neither a plot object nor a color, so they do not advance the color
      // index.
      if (tsCont == null || tsCont.getTimes() == null || tsCont.getTimes().numberElements() == 0) {
        continue;
      }

      // The display unit system comes from the service for each series, falling back to the
      // panel's system when the service value is not valid.
      int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
      if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
        unitSystem = panelUnitSystem;
      }

      // Types beginning with "PER" (case-insensitive) are drawn as step lines further down.
      boolean bAver = tsCont.type.toUpperCase().startsWith("PER");
      Units.convertUnits(tsCont, unitSystem);

      // catch user typed parameter names
      String paramName = tsCont.getParameterName();
      if (Parameter.isNotValid(paramName)) {
        String[] params = Parameter.getAvailableParameters();
        for (String aParam : params) {
          if (paramName.toLowerCase().startsWith(aParam.toLowerCase())) {
            paramName = aParam;
            break;
          }
        }
        tsCont.parameter = paramName;
      }

      // Overrides only the y-axis name, taking it from the wrapped container's units.
      TimeSeriesDataSetBase o = new TimeSeriesDataSetBase(tsCont) {
        @Override
        public String getYAxisName() {
          return VerifyTSDataSetBase.getYUnitsFromTsc(getData());
        }
      };
      o.name = tsCont.getShortName();

      // Test and add if necessary
      if (o != null) {
        plotVec.add(o);

        // Colors cycle. With five palette colors left and seven series, the sixth and seventh
        // series reuse the first two colors.
        if (colorIndex >= comparisonColorList.size()) {
          colorIndex = 0;
        }

        Color compColor = comparisonColorList.get(colorIndex);
        colorIndex++;
        G2dLineProperties properties = new G2dLineProperties();

        if (bAver) {
          properties.setLineStepStyle(1);
        }
        properties.setLineColor(compColor);
        // Plot objects and line properties are appended together, so entries stay paired by
        // position as long as the two lists were aligned on entry.
        colorVec.add(properties);
        output.add(o);
      }

    }
    return output;
  }

  /**
   * Returns a fresh seven-color palette minus any color equal to one in the given list.
   */
  private List<Color> buildComparisonColors(List<Color> colorVec) {
    // Set up colors for comparison data
    List<Color> comparisonColorList = new Vector<>(7);
    comparisonColorList.add(Color.blue);
    comparisonColorList.add(Color.red);
    comparisonColorList.add(Color.green.darker());
    comparisonColorList.add(Color.darkGray);
    comparisonColorList.add(Color.magenta);
    comparisonColorList.add(Color.orange);
    comparisonColorList.add(Color.black);

    comparisonColorList.removeAll(colorVec);
    return comparisonColorList;
  }

  /**
   * The one change from G2dPanel is that ignorePopupPlotEvent returns true for every plot panel
   * this class creates.
   */
  private static class MyG2dPanel extends G2dPanel {

    @Override
    public boolean ignorePopupPlotEvent() {
      return true;
    }
  }
}
