package mil.peldaren.usace.hec.dbf;

import mil.peldaren.usace.hec.dbf.annotations.Column;

/** A later version of Reach: one more mapped column. */
public class SlopedReach extends Reach
{
	@Column(name = "F_SLOPE", fieldType = 'N', fieldSize = 12, numDecimal = 6)
	double _slope;
}
