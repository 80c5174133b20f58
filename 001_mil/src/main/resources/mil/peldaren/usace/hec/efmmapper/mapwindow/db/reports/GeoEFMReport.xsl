<?xml version="1.0" encoding="UTF-8"?>
<!-- The habitat-area report: the output XML of GenerateTablesDialog as an HTML table, a row a relationship and a
     column a flow regime (the first is the reference); each cell the area and, when asked, its change from the
     reference. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/output/finalresults">
    <html>
      <head><title>Habitat Areas</title></head>
      <body>
        <h2>Habitat Areas</h2>
        <p>Run: <xsl:value-of select="rundate"/>. Area in <xsl:value-of select="units/@area"/>
          <xsl:if test="units/@change">, change from the reference in <xsl:value-of select="units/@change"/></xsl:if>
          <xsl:if test="datasetinfo/dataset[1]/@usingSuitabilities = 'true'">, weighted by suitability</xsl:if>.</p>
        <table border="1" cellpadding="4" cellspacing="0">
          <tr>
            <th>Relationship</th>
            <xsl:for-each select="datasetinfo/dataset">
              <th><xsl:value-of select="@id"/><xsl:if test="@reference = -1"> (reference)</xsl:if></th>
            </xsl:for-each>
          </tr>
          <xsl:for-each select="TSrelationship">
            <tr>
              <th align="left"><xsl:value-of select="name"/></th>
              <xsl:for-each select="dataset">
                <td align="right"><xsl:apply-templates select="qz"/></td>
              </xsl:for-each>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="qz">
    <xsl:value-of select="format-number(area, precisionPattern)"/>
    <xsl:if test="change">
      (<xsl:value-of select="format-number(change, precisionPattern)"/>)
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
