/*
 * Renders a GeoTIFF value grid onto the map as a colored, optionally hill-shaded image, and
 * answers elevation queries for it. draw clips the grid's bounds to the current view. When the
 * cached image is stale, it asks the map object for a grid coverage of that area, colors every
 * cell through a color contour, and stores the result with its world bounds. Later draws with an
 * unchanged world rect reuse the cached image and only scale it into the view. The elevation
 * methods delegate to the GeoTiffMapObject the glyph was built with.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.geotiff.GeoTiffMapGlyph;
import hec.map.geotiff.GeoTiffMapObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.logging.Level;

import javax.media.jai.PlanarImage;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope2D;
import org.geotools.coverage.grid.InvalidGridGeometryException;
import org.geotools.geometry.Envelope2D;
import org.geotools.geometry.GeneralEnvelope;
import org.geotools.resources.image.ImageUtilities;
import org.opengis.coverage.processing.OperationNotFoundException;
import org.opengis.parameter.InvalidParameterValueException;
import org.opengis.parameter.ParameterNotFoundException;
import org.opengis.referencing.operation.TransformException;

import rma.util.ColorContour;
import rma.util.WaterDepthColorContour;

public class EfmGeoTiffMapGlyph extends MapGlyph implements ElevationGlyph
{
    /**
     * Cached colored image of the visible part of the grid; draw rebuilds it only when it is
     * stale.
     */
    private BufferedImage mBufferedImage;
    /**
     * World bounds of the grid cells actually read into mBufferedImage, so painting places the
     * image where those cells lie rather than where the requested area was.
     */
    private WorldRect mPreviousImageWorldRect;

    /**
     * Creates a new instance of EfmGeoTiffMapGlyph
     */
    public EfmGeoTiffMapGlyph(MapPanel mapPanel, GeoTiffMapObject valueGrid)
    {
        super(mapPanel, valueGrid);
    }
    /**
     * Forces the next draw to rebuild the image. It starts true so the first draw builds one, and
     * draw clears it after painting.
     */
    private boolean isDirty = true;
    /**
     * View world rect used for the last rebuild; draw compares the current one to it with equals,
     * so any pan or zoom triggers a new image.
     */
    private Object mPreviousWorldRect;

    public void setDataRecord(GlyphDataRecord rec)
    {
        super.setDataRecord(rec);
        // A new record can change colors or shading, so the cached image is marked stale.
        isDirty = true;
    }

    public void draw(Graphics g, MapScale scl)
    {

        GeoTiffMapObject mgr = (GeoTiffMapObject) getMap();

        WorldRect viewRect = scl.getWorldRect();
        LocalRect localRect = scl.getViewRect();
        // Grid bounds in view pixels, used both to skip grids outside the view and, once clipped,
        // as the pixel size of the coverage requested below.
        LocalRect mgrLBounds = scl.wr2lr(getBounds());

        if (!localRect.intersects(mgrLBounds))
        {
            // if this map is not in view
            return;
        }

        if (mBufferedImage == null)
        {
            isDirty = true;
        }
        if (mPreviousWorldRect == null || !scl.getWorldRect().equals(mPreviousWorldRect))
        {
            isDirty = true;
        }

        // Clips the local bounds to the view: a grid spanning -50..900 in an 800-pixel-wide view
        // becomes 0..800, so the coverage is never requested at more pixels than are visible.
        if (mgrLBounds.l < 0)
        {
            mgrLBounds.l = 0;
        }
        if (mgrLBounds.t < 0)
        {
            mgrLBounds.t = 0;
        }
        if (mgrLBounds.b > localRect.b)
        {
            mgrLBounds.b = localRect.b;
        }
        if (mgrLBounds.r > localRect.r)
        {
            mgrLBounds.r = localRect.r;
        }

        // Works on a copy so getBounds() is left untouched, then clips the copy to the view in
        // world coordinates, lowering n and raising s.
        WorldRect mgrBounds = new WorldRect(getBounds().w, getBounds().n, getBounds().e, getBounds().s);

        if (mgrBounds.n > viewRect.n)
        {
            mgrBounds.n = viewRect.n;
        }
        if (mgrBounds.w < viewRect.w)
        {
            mgrBounds.w = viewRect.w;
        }
        if (mgrBounds.e > viewRect.e)
        {
            mgrBounds.e = viewRect.e;
        }
        if (mgrBounds.s < viewRect.s)
        {
            mgrBounds.s = viewRect.s;
        }


        if (isDirty)
        {
            // Recorded before the fetch; a failed fetch returns before isDirty is cleared, so the
            // next draw tries again.
            mPreviousWorldRect = scl.getWorldRect();
            GridCoverage2D coverage;
            try
            {
                
                // Requests a coverage whose pixel size matches the clipped on-screen area, for the
                // clipped world area converted from the display CRS into the map's own CRS.
                coverage = mgr.getGridCoverage(new Rectangle(mgrLBounds.width(), mgrLBounds.height()), transformRect(mgrBounds, DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), getMap().getCoordinateReferenceSystem()).getRectangle2D(),getMap().getCoordinateReferenceSystem());
            } catch (IOException ex)
            {
                java.util.logging.Logger.getLogger(GeoTiffMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }

            CoordinateReferenceSystem viewSystem = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
            try
            {
                GridCoverage2D resample = coverage;
                String viewSystemWKT = viewSystem != null ? viewSystem.toWKT() : "";
                if(viewSystemWKT.isEmpty()==false && viewSystemWKT.toLowerCase().contains("local_cs")==false){
                    resample = coverage;
                }
                RenderedImage rImage = resample.getRenderedImage();

                // Default coloring spans the map object's min and max values; a color contour on
                // an elevation data record replaces it.
                ColorContour cc = new WaterDepthColorContour();
                cc.setMaxValue(mgr.getMaxValue());
                cc.setMinValue(mgr.getMinValue());
                GlyphDataRecord dataRecord = getDataRecord();
                if (dataRecord instanceof ElevationGlyphDataRecord)
                {
                    ElevationGlyphDataRecord elevationDataRecord = (ElevationGlyphDataRecord) dataRecord;
                    if (elevationDataRecord.getColorContour() != null)
                    {
                        cc = elevationDataRecord.getColorContour();
                   }
                }

                Color noDataColor = new Color(0, 0, 0, 0);
                int[] values = new int[4];
                double mapResX = 1.0;
                double mapResY = 1.0;
                // Converts the clipped world area into grid cells of the coverage; the loops walk
                // exactly those cells and write them to an image of the same size starting at 0,0.
                GridEnvelope2D worldToGrid = resample.getGridGeometry().worldToGrid(new Envelope2D(new GeneralEnvelope(mgrBounds.getRectangle2D())));
                Raster data = rImage.getData(worldToGrid);
                mBufferedImage = new BufferedImage(data.getWidth(), data.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
                WritableRaster raster = mBufferedImage.getRaster();

                double aspectAngle = ((ElevationGlyphDataRecord) dataRecord).getAspectAngle();
                final double pi = 0.0174532925199432957692369076848861;
                double lightX = 1.0;
                double lightY = 1.0;
                double lightZ = 0.5;

                // Light direction: theta comes from the record's aspect angle, the horizontal part
                // is (cos theta, sin theta) and the vertical part 0.5, then the vector is scaled
                // to unit length. With an aspect angle of 90, theta is 0 and the light is (0.894,
                // 0, 0.447).
                double theta = 1 * -pi * (aspectAngle - 90);
                lightX = java.lang.Math.cos(theta);
                lightY = java.lang.Math.sin(theta);
                lightZ = 0.5;
                double aaMag = java.lang.Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
                lightX = lightX / aaMag;
                lightY = lightY / aaMag;
                lightZ = lightZ / aaMag;

                double[] vec0 = new double[3];
                double[] vec1 = new double[3];
                double[] cross = new double[3];

                // Stays 1.0 for every pixel when shading is off, which passes the contour color
                // through unshaded.
                double lafc = 1.0; // light aspect factor
                boolean onOff = ((ElevationGlyphDataRecord) dataRecord).getAspectEnabled();

                float[] pixel = new float[data.getNumBands()];
                float[] neighborPixel = new float[data.getNumBands()];

                // x and y index the coverage grid while rasterx and rastery index the output
                // image, so both advance together.
                for (int x = worldToGrid.x, rasterx = 0; x < worldToGrid.x + worldToGrid.width; x++, rasterx++)
                {
                    for (int y = worldToGrid.y, rastery = 0; y < worldToGrid.y + worldToGrid.height; y++, rastery++)
                    {
                        data.getPixel(x, y, pixel);

                        if (onOff)
                        {
                            // Neighbor elevations for the slope; a neighbor outside the read
                            // window falls back to this pixel's own value, giving no slope in that
                            // direction.
                            float eleN;
                            int in = y - 1;
                            if (in < worldToGrid.y)
                            {
                                eleN = pixel[0];
                            } else
                            {
                                data.getPixel(x, y - 1, neighborPixel);
                                eleN = neighborPixel[0];
                            }
                            float eleE;
                            int ie = x + 1;
                            if (ie % (worldToGrid.x + worldToGrid.width) == 0)
                            {
                                eleE = pixel[0];
                            } else
                            {
                                data.getPixel(x + 1, y, neighborPixel);
                                eleE = neighborPixel[0];
                            }
                            float eleS;
                            int is = y + 1;
                            if (is >= worldToGrid.y + worldToGrid.height)
                            {
                                eleS = pixel[0];
                            } else
                            {
                                data.getPixel(x, y + 1, neighborPixel);
                                eleS = neighborPixel[0];
                            }
                            float eleW;
                            int iw = x - 1;
                            if (iw < worldToGrid.x)
                            {
                                eleW = pixel[0];
                            } else
                            {
                                data.getPixel(x - 1, y, neighborPixel);
                                eleW = neighborPixel[0];
                            }

                            // Two vectors across the pixel, east-west and north-south, each two
                            // cells long, with the elevation difference scaled by 10; their cross
                            // product is the surface normal, (-20*(eleE-eleW), -20*(eleN-eleS),
                            // 4).
                            vec0[0] = 2 * mapResX;
                            vec0[1] = 0.0;
                            vec0[2] = (eleE - eleW) * 10f;

                            vec1[0] = 0.0;
                            vec1[1] = 2 * mapResY;
                            vec1[2] = (eleN - eleS) * 10f;

                            cross[0] = vec0[1] * vec1[2] - vec0[2] * vec1[1];
                            cross[1] = vec0[2] * vec1[0] - vec0[0] * vec1[2];
                            cross[2] = vec0[0] * vec1[1] - vec0[1] * vec1[0];

                            // Cosine between the unit light and the normal; a zero-length normal
                            // keeps dot at 1. On flat ground the normal is (0,0,4), so dot equals
                            // lightZ, 0.447 in the example above.
                            double nMag = java.lang.Math.sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2]);
                            double dot = 1.0;
                            if (nMag != 0.0)
                            {
                                dot = (lightX * cross[0] + lightY * cross[1] + lightZ * cross[2]) / nMag;
                            }

                            if (cross[2] < 0)
                            {
                                dot *= -1;
                            }

                            // Maps dot from -1..1 to a brightness factor of about 0.111..1.0; the
                            // flat example gives (0.447 + 1.25) / 2.25, about 0.754.
                            lafc = (dot + 1.25) / 2.25;

                        }
                        Color c;
                        // Cells equal to the map's undefined value are drawn fully transparent.
                        if (pixel[0] == mgr.getUndefinedValue())
                        {
                            c = noDataColor;
                        } else
                        {
                            c = cc.getColor(pixel[0], lafc);
                        }

                        // Unpacks the ARGB int into red, green and blue in bands 0 to 2 and alpha
                        // in band 3, so 0x80FF0000 becomes 255, 0, 0, 128.
                        int argb = c.getRGB();
                        values[3] = (argb >> 24) & 0x000000FF;
                        values[0] = (argb >> 16) & 0x000000FF;
                        values[1] = (argb >> 8) & 0x000000FF;
                        values[2] = (argb >> 0) & 0x000000FF;
                        raster.setPixel(rasterx, rastery, values);
                    }
                }
                Envelope2D gridToWorld = resample.getGridGeometry().gridToWorld(new GridEnvelope2D(worldToGrid.x, worldToGrid.y, worldToGrid.width, worldToGrid.height));
                mPreviousImageWorldRect = new WorldRect(gridToWorld.getMinX(), gridToWorld.getMaxY(), gridToWorld.getMaxX(), gridToWorld.getMinY());
                // The pixels are now copied into mBufferedImage, so the JAI image chains and
                // coverages are released.
                ImageUtilities.disposePlanarImageChain((PlanarImage) coverage.getRenderedImage());
                ImageUtilities.disposePlanarImageChain((PlanarImage) rImage);
                resample.dispose(true);
                coverage.dispose(true);

            } catch (InvalidGridGeometryException | OperationNotFoundException | InvalidParameterValueException | ParameterNotFoundException | TransformException ex)
            {
                java.util.logging.Logger.getLogger(GeoTiffMapGlyph.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
        }

        // paint the image
        int areaWidth = mBufferedImage.getWidth();
        int areaHeight = mBufferedImage.getHeight();
        WorldRect mwr = mPreviousImageWorldRect;  /* the bounds of the image (mImage) */
        WorldRect iwr = mwr; /* the bounds of the image visible in this view */


        if (_paintOk)
        {
            // Pixels per world unit of the cached image. Because iwr is the whole image, the
            // source rectangle runs from 0,0 to about areaWidth,areaHeight, and drawImage
            // stretches it onto the image's world bounds in view pixels.
            double xscl = areaWidth / (mwr.e - mwr.w);  /* the calculated scale of the image */
            double yscl = areaHeight / (mwr.n - mwr.s);

            int dx1 = 0, dy1 = 0, dx2, dy2, sx1 = 0, sy1 = 0, sx2 = 0, sy2 = 0;

            LocalRect ilr = scl.wr2lr(iwr); /* the bounds of the image in view-local coords */

            dx1 = ilr.l;
            dy1 = ilr.t;
            dx2 = ilr.r;
            dy2 = ilr.b;

            sx1 = (int) ((iwr.w - mwr.w) * xscl);
            sy1 = (int) ((mwr.n - iwr.n) * yscl);
            sx2 = (int) ((iwr.e - mwr.w) * xscl);
            sy2 = (int) ((mwr.n - iwr.s) * yscl);
            Composite oldac;
            // Only a Graphics2D is drawn on; the previous composite is restored afterwards so
            // later painting is not affected.
            if (g instanceof Graphics2D)
            {
                Graphics2D g2 = (Graphics2D) g;
                oldac = g2.getComposite();
                // set alpha compsite to opaque
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.00f);
                g2.setComposite(ac);
                g2.drawImage(mBufferedImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
                if (oldac != null)
                {
                    g2.setComposite(oldac);
                }
            }
        }

        // Cleared after painting, so the next draw reuses the cache unless the view or the data
        // record changes.
        isDirty = false;

    }

    @Override
    public double getMaximumElevation()
    {
        GeoTiffMapObject mgr = (GeoTiffMapObject) getMap();
        return mgr.getMaximumElevation();
    }

    @Override
    public double getMinimumElevation()
    {
        GeoTiffMapObject mgr = (GeoTiffMapObject) getMap();
        return mgr.getMinimumElevation();
    }

    @Override
    public float getElevationAt(int ix, int iy)
    {

        if (_mapPanel != null && _map != null)
        {
            // Converts the view pixel to a world point using this glyph's scale on the panel, then
            // samples the map object there; without a panel or map the undefined value is returned
            // instead.
            WorldPt wpt = _mapPanel.scale(this).lp2wp(new LocalPt(ix, iy));
            GeoTiffMapObject mgr = (GeoTiffMapObject) getMap();
            return mgr.getElevation(wpt);
        } else
        {
            return (float) getNoDataValue();
        }
    }

    /**
     * The map object's undefined value, which draw also uses to pick transparent cells.
     */
    public double getNoDataValue()
    {
        GeoTiffMapObject mgr = (GeoTiffMapObject) getMap();
        return mgr.getUndefinedValue();
    }

    public void drawElevationStats(Graphics g, LocalRegion region)
    {
    }

    public GlyphDataRecord getDefaultDataRecord()
    {
        // Seeds the default record's color range with the grid's minimum and maximum elevations.
        ElevationGlyphDataRecord record = new ElevationGlyphDataRecord();
        ColorContour colorContour = (ColorContour) record.getColorContour();

        colorContour.setMinValue(((ElevationGlyph) this).getMinimumElevation());
        colorContour.setMaxValue(((ElevationGlyph) this).getMaximumElevation());

       return record;
    }
}
