package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape;

import hec.io.EndianInputStream;
import hec.io.HecFile;
import hec.lang.Identifier;
import hec.io.SimpleFileOpenerImpl;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;
import hec.map.importer.ShapeSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * A MapObjectInterface to display shapefiles from ESRI's GIS
 */
public class MapperAiShapeObject extends AiShapeMap implements ShapeSource, MapObjectInterface {

  /* Single background thread that loads the shapefiles; the registered
   * property change listeners are notified when loading ends.
   */
  private static ExecutorService _executor = Executors.newSingleThreadExecutor();
  /**
   * Set once per load. readFile will not start a second load until unload clears it.
   */
  CompletableFuture<MapperAiShapeObject> _loader = null;

  private final PropertyChangeSupport _propChange;

  /**
   * Constructor
   *
   * @param path The path to the file to read.
   */
  public MapperAiShapeObject (
    String path) {
    super(path);
    init();
    this._fileOpener = new SimpleFileOpenerImpl();
    _propChange = new PropertyChangeSupport(this);
  }

  /**
   * Constructor
   *
   * @param id The MapIdentifier of the map
   */
  public  MapperAiShapeObject(
    MapIdentifier id) {
    super(id);
    this._fileOpener = new SimpleFileOpenerImpl();
    _propChange = new PropertyChangeSupport(this);
  }

  /**
   * Default Constructor
   */
  public  MapperAiShapeObject() {
    this._fileOpener = new SimpleFileOpenerImpl();
    _propChange = new PropertyChangeSupport(this);
  }

  /**
   * Gets the name of this map data.
   *
   * @return String name of map this could be shapeFileName without the
   * extension.
   */
  public String getName () {
    return this._mapId.getName();
  }

  /**
   * Whether the shapes of this map have been loaded.
   * 
   * @return 
   */
  public boolean isLoaded() {
    return _loaded;
  }
  
  /**
   * Intended to enable a progress panel for this mapObject
   * Must be used to determine the name of the map and to 
   * listen for (finished) loading.
   * @param propChangeListener 
   */
  public void addPropertyChangeListener(
    PropertyChangeListener propChangeListener) {
    _propChange.addPropertyChangeListener(propChangeListener);
  }
  
  /**
   * 
   * @return true if any property change listener is registered
   */
  public boolean hasPropertyChangeListener() {
    return _propChange.getPropertyChangeListeners().length > 0;
  }

  /**
   * De-registers the property change listener, usually from its owner.
   * @param propChangeListener 
   */
  public void removePropertyChangeListener (
    PropertyChangeListener propChangeListener) {
    _propChange.removePropertyChangeListener(propChangeListener);
  }

  @Override
  public void unload() {
    super.unload();
    
    if(_loader != null){
      _loader.cancel(true);
      _loader = null;
    }
  }

  /**
   * A failed read of the shapes is retried once before being reported as failed.
   */
  int MAX_ATTEMPT =2;
  private boolean superReadFile(MapIdentifier shpId) {
    // try at most MAX_ATTEMPT times
    int attempt = 0;
    boolean readSuccess = false;
    while(!readSuccess && attempt < MAX_ATTEMPT) {
      readSuccess = super.readFile(shpId);
      attempt++;
    }

    return readSuccess;
  }
  /**
   * Reads the Shx file and sets its extent to this object.
   */
  
  private boolean readShx(Identifier shxId) {
    // Shapefile header order is Xmin, Ymin, Xmax, Ymax. The extent is built from these in the
    // order given below. The header fields before them are read and discarded.
    double[] bounds = new double[4];

    HecFile file = shxId.getFile();
    try (EndianInputStream input = file.getEndianInputStream()) {
      input.readInt(100);
      input.skipBytes(20);
      input.readInt(100);       // not used
      input.readInt(200);       // not used
      input.readInt(200);       // not used

      bounds[0] = input.readDouble(200);
      bounds[1] = input.readDouble(200);
      bounds[2] = input.readDouble(200);
      bounds[3] = input.readDouble(200);

      //! define and set the new extent
      this.setExtent(new WorldRect(bounds[0], bounds[3], bounds[2], bounds[1]));
    } catch (Exception e){
      System.out.println("readShx:Error reading " + file.getPath());
      System.out.println(e.toString());
      return false;
    }
    return true;
  }

  public double getStatus(){
    double status = -1D;
    // A .shx index has a 100-byte header and 8 bytes per record. For example, 900 bytes gives 100
    // records, and 25 loaded shapes give a status of 25.0.
    double total = (calculateShxFileLength() - 100) / 8;
    double len = getShapes().size();
    // An empty or unreadable index leaves the status at -1. A count above the index total is
    // capped at 100.
    if(total > 0){
      if(len>total){
        status = 100D;
      } else {
        status = 100D * (len / total);
      }
    }
    return status;
  }

  /**
   * Reads the projection and the index, then loads the shapes in the
   * background when a property change listener is registered.
   *
   */
    @Override
  public boolean readFile(MapIdentifier shpId) {
    // With no listener, the file is read at once on the calling thread.
    boolean propsFiled = _propChange.getPropertyChangeListeners().length == 0;
    if (propsFiled) {
      return super.readFile(shpId);
    }
    Identifier shxId;
    Identifier prjId;
    
    String basePath = shpId.getPath();

    // The extension is stripped only when a dot appears after the first character. For example,
    // "a/roads.shp" becomes "a/roads".
    if (basePath.lastIndexOf(".") > 0) {
      basePath = basePath.substring(0, basePath.lastIndexOf("."));
    }
    
    String prjPath = basePath + ".prj";
    prjId = openFile(new Identifier(prjPath));
    if (prjId!=null) {
      this.readProjection(prjId);
    }
    
    String shxPath = basePath + ".shx";
    shxId = openFile(new Identifier(shxPath));

    if(shxId == null){
      // Listeners get a null new value on failure, the same as a failed background load.
      _propChange.firePropertyChange("map", this, null); // failed reading, new value is null
      return false;
    }
    
    if(!readShx(shxId)){
      _propChange.firePropertyChange("map", this, null); // failed reading, new value is null
      return false;
    }

    
    if (_loader == null) {
      // Loads run one at a time on the shared single thread, in the order they were submitted.
      _loader = CompletableFuture.supplyAsync(() -> {
        if (superReadFile(shpId)) {
          _loaded = true;
          return this;
        }
        return null;
      }, _executor);

      BiConsumer<MapperAiShapeObject, ? super Throwable> ras = (shapeRead, ex) -> {
        if (ex == null) {
          this._propChange.firePropertyChange("map", null, this);
        } else {
          this._propChange.firePropertyChange("map", this, null); // failed reading, new value is null
        }
      };
      // Listeners are notified on the Swing event thread. A load cancelled by unload completes
      // exceptionally, so it reports null.
      _loader.whenCompleteAsync(ras, SwingUtilities::invokeLater);
    }

    // True means the index was read and the load has started, not that the shapes are loaded.
    return true;
  }

   
  
}
