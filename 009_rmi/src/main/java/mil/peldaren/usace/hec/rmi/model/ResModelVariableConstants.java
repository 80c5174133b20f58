/*
 * Declares the integer codes that the model interface uses to name data kinds, model element
 * groups and model variables. Any class that implements the interface can use these names without
 * qualifying them. The variable ids are grouped into blocks, one per kind of element, and
 * VID_FIRST and VID_LAST mark the lowest and highest id used.
 */
package mil.peldaren.usace.hec.rmi.model;

/**
 * Resource modeling varirable constants. These are for interfacing the models with
 * a java application. They contain model independent and model dependent variable associations.
 *
 * Example: VID_RES_RELEASE is release at whetever reservoir this variable id is with.
 */
public interface ResModelVariableConstants {

	// output "kind"
	static final int OUTPUT_DATA = 0; // output from simulation
	/**
	 * The kind codes run from 0 to 5 with no gaps. These fields have no modifiers, but they are
	 * still public, static and final because they are declared in an interface.
	 */
	static final int INPUT_DATA = 1;  // sensor timeseries recorded system response
	static final int UNREG_OUTPUT_DATA = 2;  // unregulated flow
	static final int CUMLOC_OUTPUT_DATA = 3;  // cumulative local flow
	static final int HOLDOUT_OUTPUT_DATA = 4;  // data for hold out
	static final int PULSE_OUTPUT_DATA = 5;	// data for pulse

	// Model information groups
	public static final int GRPID_JUNCTION = 0;
	/**
	 * Group ids 0 to 3 use the same numbers as kind codes and variable ids, so a bare int does not
	 * show which set it belongs to.
	 */
	public static final int GRPID_REACH    = 1;
	public static final int GRPID_DIVERSION = 2;
	public static final int GRPID_RESERVOIR = 3;

	// Model Variable identifiers
	public static final int VID_NODE_FLOW  	  = 0;
	/**
	 * Variable ids are grouped in blocks that mostly start at multiples of five, such as pool at
	 * 10–21, dam at 25–26 and power at 50–56. This leaves unused numbers between blocks, for
	 * example 7 to 9 and 22 to 24.
	 */
	public static final int VID_NODE_HINDFLW  = 1;
	public static final int VID_NODE_STAGE    = 2;
	public static final int VID_NODE_HINDSTG  = 3;
	public static final int VID_NODE_KNOWNFLOW= 4;
    public static final int VID_RES_RELEASE   = 5;
    public static final int VID_RES_HOLDOUT   = 6;
    public static final int VID_POOL_ELEV     = 10;
    public static final int VID_POOL_STOR     = 11;
    public static final int VID_POOL_INFLOW   = 12;
    public static final int VID_POOL_NETINFLOW = 13;
    public static final int VID_POOL_HINDELEV = 14;
    public static final int VID_POOL_HINDSTOR  = 15;
    public static final int VID_POOL_HOLDOUT   = 16;
    public static final int VID_POOL_EVAP = 17;
    public static final int VID_POOL_INPUTEVAP  = 18;
    public static final int VID_POOL_SEEP = 19;
    public static final int VID_POOL_AREA = 20;
    public static final int VID_POOL_OUTFLOW = 21;
    public static final int VID_DAM_LEAK      = 25;
    public static final int VID_DAM_RELEASE   = 26;
    public static final int VID_TAIL_ELEV      = 30;
    public static final int VID_GATE_OPENING   = 31;
    public static final int VID_GATE_PERCENTOPEN  = 32;
    public static final int VID_OUTGRP_RELEASE = 35;
    public static final int VID_CTRLOUT_RELEASE  = 40;
    public static final int VID_CTRLOUT_HINDFLW  = 41;
    public static final int VID_DIV_RELEASE  = 42;
    public static final int VID_DIV_HINDFLW  = 43;
    public static final int VID_UNCTOUT_FLOW  = 45;
    public static final int VID_UNCTOUT_HINDFLW  = 46;
    public static final int VID_ADJPARAM_FLOW  = 47;
    public static final int VID_PWR_EFF        = 50;
    public static final int VID_PWR_HDPWR      = 51;
    public static final int VID_PWR_HYDLSS     = 52;
    public static final int VID_PWR_ENGYGEN    = 53;
    public static final int VID_PWR_PWRCAP     = 54;
    public static final int VID_PWR_PLNTFAC    = 55;
    public static final int VID_PWR_FLWPWR    = 56;
    public static final int VID_RCH_SEEP       = 60;
    public static final int VID_JUNC_INFLOW    = 65;
    public static final int VID_JUNC_STAGE     = 66;
    public static final int VID_JUNC_HINDFLOW  = 67;
    public static final int VID_JUNC_LOCAL_FLOW  = 68;
    public static final int VID_OPCTRL_DECISION  = 70;
    public static final int VID_OPCTRL_RULEID    = 71;
    public static final int VID_OPCTRL_ZONEID    = 72;
    public static final int VID_OPSET_ACTIVEZONE   = 75;
    public static final int VID_OPSET_ZONEELEV     = 76;
    public static final int VID_OPSET_KNOWNZONEELEV = 77;
	public static final int VID_OPRULE_SPEC        = 80;
    public static final int VID_OPRULE_MAX         = 81;
    public static final int VID_OPRULE_MIN         = 82;
    public static final int VID_OPRULETS_TSINPUT   = 85;
    public static final int VID_OPRULEFL_CUMLOC    = 86;
    public static final int VID_PULSE_PULSEQ       = 90;
    public static final int VID_PULSE_BACKQ        = 91;
    public static final int VID_SPILL_FLOW         = 95;
    public static final int VID_SPILL_HINDFLOW     = 96;
    /**
     * Reach flows at 100–103 and junction flows and stages at 110–117 each have regulated,
     * unregulated and cumulative local variants, and the junction block also has hold and pulse
     * variants.
     */
    public static final int VID_REACH_FLOW_REG       = 100;
    public static final int VID_REACH_FLOW_UNREG     = 101;
    public static final int VID_REACH_FLOW_CUMLOC    = 102;
    public static final int VID_REACH_FLOW_IN        = 103;
    public static final int VID_JUNC_FLOW_REG       = 110;
    public static final int VID_JUNC_FLOW_UNREG     = 111;
    public static final int VID_JUNC_FLOW_CUMLOC    = 112;
    public static final int VID_JUNC_FLOW_HOLD      = 113;
    public static final int VID_JUNC_FLOW_PULSE     = 114;
    public static final int VID_JUNC_STAGE_REG      = 115;
    public static final int VID_JUNC_STAGE_UNREG    = 116;
    public static final int VID_JUNC_FLOW_IN        = 117;
    public static final int VID_DIV_FLOW            = 120;
    public static final int VID_DIV_FLOW_ROUTED     = 121;

    /**
     * VID_FIRST and VID_LAST bound every VID_ constant above, from 0 to 121. Stepping through that
     * range also visits numbers that no constant defines, so treat any value in it as possibly
     * undefined.
     */
    public static final int VID_FIRST = 0;
    /**
     * 121 equals VID_DIV_FLOW_ROUTED, the highest id. If a larger id is added, this value must be
     * raised, or any check or loop bounded by VID_LAST will leave the new id out.
     */
    public static final int VID_LAST  = 121;  // update to highest one

}
