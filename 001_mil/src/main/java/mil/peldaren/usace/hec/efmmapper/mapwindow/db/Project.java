/*
 * Holds one mapper project's state as an XML document through JAXB field access: name,
 * description, coordinate system, units, extents, an id counter, and lists of flow regimes,
 * relationships, map layouts, map layers, habitat indices, habitat area tables and languages. It
 * also serves as the map window's workspace, turning map identifiers into map layers and resolving
 * files against the project file's folder. Getters for layouts, layers, habitat indices and area
 * tables wrap the live lists in PropertyChangeList, so edits made through them notify listeners on
 * the shared PropertyChangeSupport. setFile must run before any path method, since those
 * dereference the project file.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import hec.io.FileLock;
import hec.io.FilePath;
import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.appInterface.MapWorkspace;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.CoordinateReferenceSystemAdapter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.rmi.io.HecFileImpl;

import rma.util.RMAIO;

@XmlRootElement(name = "EFMMapper")
@XmlAccessorType( XmlAccessType.FIELD )
public class Project implements MapWorkspace, NextIdProvider
{
    public static final String EXTENSION = ".mapper";
    /**
     * Not written to XML; the constructor creates it, and every PropertyChangeList created by this
     * project fires its events through it.
     */
    @XmlTransient
    PropertyChangeSupport mSupport;

    /**
     * Stays null until setFile is called, and getWorkspacePath, getRelativePath and
     * getWorkspacePath's callers would then throw a NullPointerException.
     */
    @XmlTransient
    File mProjectFile;
    
    @XmlElement(name = "name")
    private String name = "";
    
    @XmlElement(name = "description")
    private String description = "";
    
    @XmlElement(name = "CoordinateReferenceSystem")
    @XmlJavaTypeAdapter(CoordinateReferenceSystemAdapter.class)
    private CoordinateReferenceSystem coordinateReferenceSystem;
    
    /**
     * setUnits admits only 1 or 2, but loading from XML sets the field directly, so the value read
     * from the file is not checked.
     */
    @XmlElement(name = "Units")
    private int units = 1;
    
    @XmlElement(name = "GrowToExtents")
    private boolean growToExtents = true;
    
    @XmlElement(name = "Extents")
    private WorldRect extents = new WorldRect();

    /**
     * Saved with the project so ids handed out after a reload continue from where the last session
     * stopped instead of restarting at 1.
     */
    @XmlElement(name = "NextId")
    private long nextId = 1;
    
    @XmlElementWrapper(name = "FlowRegimes")
    @XmlElement(name = "FlowRegime")
    private List<FlowRegime> flowRegimes = new ArrayList<>();
    
    @XmlElementWrapper(name = "Relationships")
    @XmlElement(name = "Relationship")
    private List<Relationship> relationships = new ArrayList<>();
    
    @XmlElementWrapper(name = "Maps")
    @XmlElement(name = "Map")
    private List<MapLayout> layouts = new ArrayList<>();
    
    @XmlElementWrapper(name = "MapLayers")
    @XmlElement(name = "MapLayer")
    private List<MapLayer> mapLayers = new ArrayList<>();
    
    @XmlElementWrapper(name = "HabitatSuitabilityIndices")
    @XmlElement(name = "HabitatSuitabilityIndex")
    private List<HabitatSuitabilityIndex> habitatSuitabilityIndices = new ArrayList<>();
    
    @XmlElementWrapper(name = "HabitatAreaTables")
    @XmlElement(name = "HabitatAreaTable")
    private List<HabitatAreaTable> habitatAreaTables = new ArrayList<>();

    /**
     * A TreeSet with no comparator orders elements and detects duplicates by compareTo, so
     * Language must be Comparable and two languages comparing equal are kept only once.
     */
    @XmlElementWrapper(name="Languages")
    @XmlElement(name="Language")
    Set<Language> mLanguages = new TreeSet<>();
    
    /**
     * A single static slot shared by every Project instance, filled only through
     * setCurrentProject.
     */
    @XmlTransient
    static Project CURRENT_PROJECT = null;
        
    public Project()
    {
        mSupport = new PropertyChangeSupport(this);
    }

    public void setFile(File f)
    {
        this.mProjectFile = f;
    }
    
    public File getFile()
    {
        return this.mProjectFile;
    }
    
    public void setName(String projectName)
    {
        this.name = projectName;
    }
    
    public String getName() 
    {
        return this.name;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
                   
    public int getUnits() {
        return units;
    }
    
    @Override
    public long getAndIncrementNextId()
    {
        // Returns the value before incrementing: with nextId at 1 the caller gets 1 and the next
        // call gets 2.
        long t = nextId;
        nextId++;
        return t;
    }
    
    public long getNextId() {
        return nextId;
    }
    
    public void setUnits(int units) {
        // Any value other than 1 or 2 throws and leaves the current units unchanged.
        if ((units == 1) || (units== 2))
            this.units = units;
        else
            throw new IllegalArgumentException("Invalid units value being set in Project.setUnits()");
    }
    
    public void setFlowRegimes(List<FlowRegime> flowRegimes) {
        this.flowRegimes = flowRegimes;
    }
    
    /**
     * Returns the live list itself, so edits to flow regimes (and likewise relationships) fire no
     * property events.
     */
    public List<FlowRegime> getFlowRegimes() {
        return this.flowRegimes;
    }
    
    public void setRelationships(List<Relationship> relationships) {
        this.relationships = relationships;
    }
    
    public List<Relationship> getRelationships() {
        return this.relationships;
    }
    
    public List<MapLayout> getMapLayouts() {
        // Each call builds a new wrapper over the same backing list, so changes write straight
        // into the project and fire events named "maplayout_added", "maplayout_removed" or
        // "maplayout_changed".
        return new PropertyChangeList<>("maplayout", this, layouts);
    }
    
    public List<MapLayer> getMapLayers() {
        return new PropertyChangeList<>("maplayer", this, mapLayers);
    }
    
    public List<HabitatSuitabilityIndex> getHabitatSuitabilityIndices()
    {
        return new PropertyChangeList<>("HabitatSuitabilityIndex", this, habitatSuitabilityIndices);
    }
    
    public void setHabitatSuitabilityIndices(List<HabitatSuitabilityIndex> indices)
    {
        // Replaces the backing list; wrappers returned earlier by getHabitatSuitabilityIndices
        // still point at the old list and edits through them no longer reach the project.
        this.habitatSuitabilityIndices = indices;
    }
    
    public List<HabitatAreaTable> getHabitatAreaTables()
    {
        return new PropertyChangeList<>("HabitatAreaTable", this, habitatAreaTables);
    }
    
    public void setHabitatAreaTables(List<HabitatAreaTable> tables)
    {
        this.habitatAreaTables = tables;
    }
    
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return this.coordinateReferenceSystem;
    }
    
    public void setCoordinateReferenceSystem(CoordinateReferenceSystem coordinateReferenceSystem)
    {
        this.coordinateReferenceSystem = coordinateReferenceSystem;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener){
        this.mSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.mSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Purpose whether map extents should be updated automatically to account for new data.
     * @return
     */
    @Override
    public boolean getGrowToExtents() {
        return growToExtents;
    }
    
    /**
     * Indicate map extents should be updated automatically to account for new data. Defaults to true.
     * @param growToEx
     * @return
     */
    public boolean setGrowToExtents(boolean growToEx) {
        // Always returns true, whatever value is passed.
        growToExtents = growToEx;
        return true;
    }        
        
    /**
     * The extents of the entire project, used to size the map window properly
     * @return
     */
    @Override
    public WorldRect getExtents() {
        return extents;
    }
    
    /**
     * The WorldRect of the entire map window
     * @param extents
     * @return
     */
    @Override
    public boolean setExtents(WorldRect extents) {
        this.extents = extents;
        return true;
    }
    
    /**
     * A List view that delegates every read to the wrapped list and, for the mutating methods,
     * fires an event named propertyName plus "_added", "_removed" or "_changed" with the element
     * as the new value and null as the old one, except set, which passes both elements.
     */
    static class PropertyChangeList<E> implements List<E>
    {
        private static final long serialVersionUID = -7754090372962971524L;

        final List<E> list;
        final String propertyName;
        final Project p;

        PropertyChangeList(String propertyName, Project p, List<E> list)
        {
            this.p = p;
            this.list = list;
            this.propertyName = propertyName;
        }
        
        @Override
        public E get(int index)
        {
            return list.get(index);
        }

        @Override
        public int size()
        {
            return list.size();
        }

        @Override
        public List<E> subList(int fromIndex, int toIndex)
        {
            // The sublist is wrapped too, so edits through it write into the parent list and still
            // fire events under the same property name.
            return new PropertyChangeList<>(propertyName, p, list.subList(fromIndex, toIndex));
        }

        @Override
        public boolean addAll(int index, Collection<? extends E> c)
        {
            // Events fire only when the insert changed the list, one per element in c's iteration
            // order.
            boolean b = list.addAll(index, c);
            if (b)
            {
                for (E e : c)
                {
                    p.mSupport.firePropertyChange(propertyName+"_added", null, e);
                }
            }
            return b;
        }

        @Override
        public void clear()
        {
            // The copy lets each element be reported after the list is already empty, so listeners
            // that read the list see it cleared.
            List<E> removed = new ArrayList<>(list);
            list.clear();
            removed.forEach(e -> p.mSupport.firePropertyChange(propertyName+"_removed", null, e));
        }

        @Override
        public E remove(int index)
        {
            // An out-of-range index throws here, before any event is fired.
            E e = list.remove(index);
            p.mSupport.firePropertyChange(propertyName+"_removed", null, e);
            return e;
        }

        @Override
        public void add(int index, E element)
        {
            list.add(index, element);
            p.mSupport.firePropertyChange(propertyName+"_added", null, element);
            
        }

        @Override
        public E set(int index, E element)
        {
            E oldElement = list.set(index, element);
            // PropertyChangeSupport skips the event when old and new are equal and non-null, so
            // replacing an element with an equal one notifies nobody.
            p.mSupport.firePropertyChange(propertyName+"_changed", oldElement, element);
            return oldElement;
        }

        @Override
        public boolean add(E e)
        {
            // The event fires regardless of the boolean add returns.
            boolean b = list.add(e);
            p.mSupport.firePropertyChange(propertyName+"_added", null, e);
            return b;
        }

        @Override
        public boolean isEmpty()
        {
            return list.isEmpty();
        }

        @Override
        public boolean contains(Object o)
        {
            return list.contains(o);
        }

        @Override
        public Iterator<E> iterator()
        {
            // Iterators come straight from the backing list, so removals or sets made through them
            // fire no events.
            return list.iterator();
        }

        @Override
        public Object[] toArray()
        {
            return list.toArray();
        }

        @Override
        public <T> T[] toArray(T[] a)
        {
            return list.toArray(a);
        }

        @Override
        public boolean remove(Object o)
        {
            // Fires only when something was removed, and the event carries the argument o rather
            // than the instance that was stored.
            boolean b = list.remove(o);
            if (b)
            {
                p.mSupport.firePropertyChange(propertyName+"_removed", null, o);
            }
            return b;
        }

        
        @Override
        public boolean containsAll(Collection<?> c)
        {
            return list.containsAll(c);
        }

        
        @Override
        public boolean addAll(Collection<? extends E> c)
        {
            // After the bulk insert, one "_added" event fires per element of c; an empty c fires
            // nothing.
            boolean b = list.addAll(c);
            c.forEach(e -> p.mSupport.firePropertyChange(propertyName+"_added", null, e));
            return b;
        }

        @Override
        public boolean removeAll(Collection<?> c)
        {
            boolean b = list.removeAll(c);
            c.forEach(e -> p.mSupport.firePropertyChange(propertyName+"_removed", null, e));
            return b;
        }

        @Override
        public boolean retainAll(Collection<?> c)
        {
            throw new UnsupportedOperationException("ProjectChangeList.retainAll() Not supported yet.");
        }

        @Override
        public int indexOf(Object o)
        {
            return list.indexOf(o);
        }

        @Override
        public int lastIndexOf(Object o)
        {
            return list.lastIndexOf(o);
        }

        @Override
        public ListIterator<E> listIterator()
        {
            return list.listIterator();
        }

        @Override
        public ListIterator<E> listIterator(int index)
        {
            return list.listIterator(index);
        }

        @Override
        public <T> T[] toArray(IntFunction<T[]> generator)
        {
            return list.toArray(generator);
        }
        
        @Override
        public boolean removeIf(Predicate<? super E> filter) {
            Objects.requireNonNull(filter);
            boolean removed = false;
            // Unlike iterator removals by callers, each match is removed and then reported, so a
            // listener sees the list already without that element.
            final Iterator<E> each = iterator();
            while (each.hasNext()) {
                E test = each.next();
                if (filter.test(test)) {
                each.remove();
                p.mSupport.firePropertyChange(propertyName+"_removed", null, test);
                removed = true;
                }
            }
            return removed;
        }

        @Override
        public Stream<E> stream()
        {
            return list.stream();
        }

        @Override
        public Stream<E> parallelStream()
        {
            return list.parallelStream();
        }

        @Override
        public void forEach(Consumer<? super E> action)
        {
            list.forEach(action);
        }
    }

    public boolean setManagerOrder(List orderedManagerIds)
    {
        return true;
    }

    public String getWorkspacePath()
    {
        // The folder holding the project file, which must have been set with setFile.
        return getFile().getParent();
    }

    public String getTitleName()
    {
        return getName();
    }

    public boolean isModified()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setModified(boolean modified)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getRelativePath(String fullpath)
    {
        // Turns fullpath into a path relative to the project file's folder.
        return RMAIO.getRelativePath(getFile().getParentFile().getAbsolutePath(), fullpath);
    }

    public Identifier openFile(Identifier fileToOpenId, boolean useCache)
    {
        if (fileToOpenId == null)
            return null;
        // The identifier's path becomes a File; a missing file is not created, only its parent
        // folders, so the returned handle points at a location that can be written.
        File file = new File(fileToOpenId.getPath());
        if (!file.exists())
        {
            File f = file.getParentFile();
            if (f != null)
                f.mkdirs();
        }
        return new Identifier(file.getAbsolutePath(), new HecFileImpl(new FilePath(file.getAbsolutePath())));
    }

    public Identifier createFile(Identifier fileToCreateId)
    {
        // Creating a file is the same as opening it, so it only ensures the parent folders exist.
        return openFile(fileToCreateId, false);
    }


    public boolean lockFile(Identifier id, FileLock flock)
    {
        return true;
    }

    public boolean unlockFile(Identifier id, FileLock flock)
    {
        return true;
    }

    public List getFileList(String path, String filter)
    {
        return new ArrayList();
    }

    public List getDriveList()
    {
        return new ArrayList();
    }

    public boolean removeMap(MapIdentifier mapToRemove)
    {
        // Goes through the wrapper so each layer whose name equals the map's name is removed and
        // fires "maplayer_removed"; returns true when at least one layer was removed.
        return getMapLayers().removeIf(ml -> ml.getName().equals(mapToRemove.getName()));
        
    }

    public boolean addMap(MapIdentifier mapToAdd)
    {
        // A null map is ignored and true is still returned.
        if (mapToAdd != null)
        {
            MapLayer mapLayer = new MapLayer();
            mapLayer.setFilePath(new File(mapToAdd.getPath()));
            mapLayer.setName(mapToAdd.getName());
            mapToAdd.setMapShown(true);
            mapLayer.setDrawingProperties(mapToAdd.getGlyphDataRecord());
            // Each new layer takes the next project id, which also advances the counter that is
            // saved with the project.
            mapLayer.setId(getAndIncrementNextId());
            // Inserting at index 0 puts the newest layer first and fires "maplayer_added" through
            // the wrapper.
            getMapLayers().add(0, mapLayer);
        }
        return true;
    }

    @Deprecated
    public CoordinateInfo getCoordSys()
    {
        return new XYCoordinateInfo("U.S. Feet");
    }

    @Deprecated
    public boolean setCoordSys(CoordinateInfo coordSys)
    {
        return true;
    }

    public boolean setMapOrder(List orderedMapIds)
    {
        return true;
    }

    public void addAll(Set<Language> languageSet)
    {
        // Languages comparing equal to one already in the set are dropped, and the existing
        // instance is kept.
        mLanguages.addAll(languageSet);
    }
    
    public void addLanguage(Language l)
    {
        Objects.requireNonNull(l);
        mLanguages.add(l);
    }
    
    public void removeLanguage(Predicate<Language> predicate)
    {
        mLanguages.removeIf(predicate);
    }

    
    public Language getSelectedLanguage() {
    	// Returns the first selected language in the set's sort order, or null when none is
    	// selected.
    	Predicate<Language> p = l -> l.isSelected();
    	Stream<Language> filter = mLanguages.stream().filter(p);
    	final List<Language> collect = filter.collect(Collectors.toList());

    	return !collect.isEmpty() ? collect.get(0) : null;
	}
    
    public void setSelectedLanguage(Language l) {
    	// Removal is deferred to a separate set because removing from mLanguages while looping
    	// over it would break the iteration.
    	Set<Language> removed = new TreeSet<>();
    	for (Language mLanguage : mLanguages) {
    		// Every selected language is unselected; those that are associated or default are then
    		// dropped from the set, while other formerly selected ones stay in it unselected.
    		// Example: with A selected and default plus B unselected, choosing B removes A and
    		// leaves only B, selected.
    		if(mLanguage.isSelected()) {
    			mLanguage.setSelected(false);
    			if(mLanguage.isAssociated())
    				removed.add(mLanguage);
    			if(mLanguage.isDefault())
    				removed.add(mLanguage);
    		}
    	}
    	
    	mLanguages.removeAll(removed);
    	l.setSelected(true);
    	// TreeSet.add does not replace an element that compares equal, so if such an element is
    	// already stored, l is marked selected but the stored one remains in the set.
    	mLanguages.add(l);
    }

    public Set<Language> getLanguages()
    {
    	// Returns the live set, so callers' changes alter the project directly.
    	return mLanguages;
    }

	public boolean deleteLanguage(Language l) {
    	// True only when an element comparing equal to l was present and removed.
    	return mLanguages.remove(l);
	}
    
    public static void setCurrentProject(Project project)
    {
        CURRENT_PROJECT = project;
    }
    
    public static Project getCurrentProject()
    {
        return CURRENT_PROJECT;
    }
}
