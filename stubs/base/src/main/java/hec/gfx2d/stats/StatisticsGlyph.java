// Stand-in for HEC's hec.gfx2d.stats.StatisticsGlyph (not served): a glyph that can show or hide the statistics curves
// it draws.
package hec.gfx2d.stats;

public interface StatisticsGlyph
{
	boolean areStatsDisplayed();

	void setStatsDisplayed(boolean displayed);
}
