package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.gfx2d.G2dEditAdapter;
import hec.gfx2d.G2dEditComponent;
import hec.gfx2d.G2dGlyph;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Passes mouse events to the VerifyTimeSeriesGlyph instances held by the edit component. _glyph is
 * the one that popups, drags and double clicks act on.
 */
public class ValidationEditAdapter extends G2dEditAdapter
{
	G2dEditComponent eComp = null;
	VerifyTimeSeriesGlyph _glyph = null;
	Vector _editableGlyphs;


	public ValidationEditAdapter( G2dEditComponent c, JPanel comp )
	{
		super( c, comp );
		_editableGlyphs = new Vector();
		eComp = c;
	}



	/**
	 * Invoked when the mouse button has been clicked (pressed
	 * and released) on a component.
	 */
	public void mouseClicked( MouseEvent e )
	{
		if ( pressedButton1( e ) )
		{
			LocalPt pt = new LocalPt( e.getX(), e.getY() );
			// findGlyph ignores pt, so a click always selects on the first VerifyTimeSeriesGlyph
			// in the list, wherever the pointer is.
			if ( !findGlyph( pt ) || _glyph == null )
			{
				return;
			}
			int modifiers = e.getModifiers();
			_glyph.selectPt( pt, modifiers );
		}
	}

	/**
	 *  mouseReleased
	 *
	 * @param e MouseEvent
	 */
	public void mouseReleased( MouseEvent e )
	{
		if ( e.isPopupTrigger() || pressedButton3( e ))
		{
			LocalPt pt = new LocalPt( e.getX(), e.getY() );
			if ( _glyph == null )
			{
				return;
			}
			// Nothing pops up until a press or click has set _glyph.
			_glyph.objectEditPopupMenu( pt, e.getModifiers() );
		}

	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 */

	public void mousePressed( MouseEvent e )
	{
		if ( pressedButton1( e ) )
		{
			LocalPt pt = new LocalPt( e.getX(), e.getY() );

			if ( eComp != null )
			{
				int modifiers = e.getModifiers();
				Vector glyphVec = eComp.getGlyphVector();
				int nglyphs = glyphVec.size();
				// Every VerifyTimeSeriesGlyph receives the press. _glyph ends as the last one in
				// list order, while findGlyph picks the first.
				for ( int i = 0; i < nglyphs; i++ )
				{
				  G2dGlyph g = (G2dGlyph)glyphVec.elementAt(i);
				  if ( g instanceof VerifyTimeSeriesGlyph )
				  {
					  ( (VerifyTimeSeriesGlyph)g ).mousePressed( pt, modifiers );
					  _glyph = (VerifyTimeSeriesGlyph)g;
				  }
				}
			}

			// A double click runs after the press has reached every glyph above. It then acts on
			// _glyph with the pressed point.
			if ( e.getClickCount() == 2 )
			{
				if ( _glyph == null )
				{
					return;
				}
				if ( eComp != null )
				{
					_glyph.action_provideEstimate();
					_glyph.selectEstimateLine();
					_glyph.movePt( pt );
				}
			}
		}
	}
	/**
	 * Invoked when a mouse button is pressed on a component and then
	 * dragged.  Mouse drag events will continue to be delivered to
	 * the component where the first originated until the mouse button is
	 * released (regardless of whether the mouse position is within the
	 * bounds of the component).
	 */
	public void mouseDragged( MouseEvent e )
	{
		// Drags are ignored until a press or click has chosen a glyph.
		if ( _glyph == null )
		{
			return;
		}
		if ( pressedButton1( e ) )
		{
			LocalPt pt = new LocalPt( e.getX(), e.getY() );
			if ( eComp != null )
			{
				_glyph.movePt( pt );
			}
		}
	}


	/**
	 * Invoked when the mouse button has been moved on a component.
	 */
	public void mouseMoved( MouseEvent e )
	{
	}


	/**
	 *  findGlyph: selects the first editable glyph, if any
	 *
	 * @param pt LocalPt
	 * @return boolean
	 */
	boolean findGlyph( LocalPt pt )
	{
		// Rebuilds _editableGlyphs on each call. It returns false when there is no component or no
		// VerifyTimeSeriesGlyph, and leaves _glyph as it was.
		if ( eComp == null )
		{
			return false;
		}
		Vector glyphVec = eComp.getGlyphVector();
		int nglyphs = glyphVec.size();

		_editableGlyphs.removeAllElements();
		for ( int i = 0; i < nglyphs; i++ )
		{
			G2dGlyph g = (G2dGlyph)glyphVec.elementAt( i ) ;

			if ( g instanceof VerifyTimeSeriesGlyph )
			{
				_editableGlyphs.add( g );
			}
		}

		if ( _editableGlyphs == null || _editableGlyphs.size() < 1 )
		{
			return false;
		}

		nglyphs = _editableGlyphs.size();
		_glyph = (VerifyTimeSeriesGlyph)_editableGlyphs.elementAt( 0 );
		return true;
	}
}
