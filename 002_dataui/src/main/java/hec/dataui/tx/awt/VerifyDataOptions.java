/*
 * Holds the view options shared by the verify data panels: split pane mode, how locations are
 * labelled, and the alias group, category and office settings for locations and time series. Every
 * member is a plain getter or setter with no checks, so values stay at their Java defaults until
 * set.
 */
package hec.dataui.tx.awt;

class VerifyDataOptions
{
	/**
	 * Value available to callers as the default split pane mode; _splitPaneMode itself starts at 0
	 * through Java field defaults.
	 */
	static final int DEFAULT_SPLIT_PANE_MODE = 0;
	/**
	 * Indicates the location view style
	 */
	enum LocationViewStyle
	{
		/**
		 * DEFAULT, PUBLIC_NAME or LOCATION_ALIAS; the field holding it is null until
		 * setLocationViewStyle is called.
		 */
		DEFAULT, PUBLIC_NAME, LOCATION_ALIAS
	};

	private int _splitPaneMode;
	private LocationViewStyle _locationViewStyle;
	private String _locAliasGroup;
	private String _locAliasOfficeId;
	/**
	 * False until setShowTsAlias(true) is called; it is stored apart from the alias group and
	 * category strings, which stay null until set.
	 */
	private boolean _showTsAlias;
	private String _tsAliasCategory;
	private String _tsAliasCategoryOfficeId;
	private String _tsAliasGroup;
	private String _tsAliasGroupOfficeId;

	int getSplitPaneMode( )
	{
		return _splitPaneMode;
	}

	void setSplitPaneMode( int splitPaneMode )
	{
		_splitPaneMode = splitPaneMode;
	}

	LocationViewStyle getLocationViewStyle( )
	{
		return _locationViewStyle;
	}

	void setLocationViewStyle( LocationViewStyle locationViewStyle )
	{
		_locationViewStyle = locationViewStyle;
	}

	String getLocAliasGroup( )
	{
		return _locAliasGroup;
	}

	void setLocAliasGroup( String locAliasGroup )
	{
		_locAliasGroup = locAliasGroup;
	}

	boolean isShowTsAlias( )
	{
		return _showTsAlias;
	}

	String getTsAliasGroup( )
	{
		return _tsAliasGroup;
	}
	void setShowTsAlias( boolean showTsAlias )
	{
		_showTsAlias = showTsAlias;
	}

	void setTsAliasGroup( String tsAliasGroup )
	{
		_tsAliasGroup = tsAliasGroup;
	}

	public String getLocAliasOfficeId()
	{
		return _locAliasOfficeId;
	}

	public void setLocAliasOfficeId(String locAliasOfficeId)
	{
		this._locAliasOfficeId = locAliasOfficeId;
	}

	public String getTsAliasGroupOfficeId()
	{
		return _tsAliasGroupOfficeId;
	}

	public void setTsAliasGroupOfficeId(String tsAliasGroupOfficeId)
	{
		this._tsAliasGroupOfficeId = tsAliasGroupOfficeId;
	}

	public String getTsAliasCategory()
	{
		return _tsAliasCategory;
	}

	public void setTsAliasCategory(String tsAliasCategory)
	{
		this._tsAliasCategory = tsAliasCategory;
	}

	public String getTsAliasCategoryOfficeId()
	{
		return _tsAliasCategoryOfficeId;
	}

	public void setTsAliasCategoryOfficeId(String tsAliasCategoryOfficeId)
	{
		this._tsAliasCategoryOfficeId = tsAliasCategoryOfficeId;
	}
}
