// Stand-in for HEC's hec.gfx2d.text.TokenReplacer (not served): gives the text of a token of a plot title (e.g. "APART")
// from the plotted data sets.
package hec.gfx2d.text;

public interface TokenReplacer
{
	/** @return the token's text for the data sets among the arguments, null when it has none */
	String resolveToken(String token, Object... args);
}
