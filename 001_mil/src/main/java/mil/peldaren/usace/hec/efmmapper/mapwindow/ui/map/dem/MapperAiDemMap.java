package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem;

import hec.map.MapIdentifier;
import hec.map.aidem.AiDemMap;

import java.io.IOException;

public class MapperAiDemMap extends AiDemMap
{
  public MapperAiDemMap(String fileName)
  {
    super(fileName);
  }

  public MapperAiDemMap(MapIdentifier id)
  {
    super(id);
  }

  public MapperAiDemMap()
  {
    super();
  }

	/** ensure the map file has a binary copy, keeping the map's name unchanged.
	 *
	 */
	@Override
  public void ensureBinaryFile()
		throws IOException
	{
    // Saved before the base call so the name held on entry is restored whatever that call sets.
    String getName = this.getName();
		super.ensureBinaryFile();
    // After binary file is back in place, use initial name when referring to the map
    _mapId.setName(getName);

	}

  /**
   * Reads the name straight from the map identifier.
   */
  public String getName()
  {
    return _mapId.getName();
  }

}
