<?xml version="1.0" encoding="ISO-8859-1" ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The English help set that veltevan.DesktopFrame loads (helpUtil.IftHelp.setWorkingHS) from
     help/<language code>/contents/ of the working directory: a topic per help ID of RaidHelp.ini. -->
<helpset version="2.0">
  <title>RAID Manager Help</title>
  <maps>
    <homeID>index</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>TOC.xml</data>
  </view>
</helpset>
