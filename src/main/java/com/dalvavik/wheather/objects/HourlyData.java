/*
 * Holds one forecast hour as plain strings, with no parsing or checks. Values go in through one
 * setter each, and a value stays null until its setter runs. HourlyAdapter reads only the time,
 * the phrase, the temperature value and unit, and the precipitation chance, through the five
 * getters.
 */
package com.dalvavik.wheather.objects;

/**
 * One hour of the hourly forecast, every value as the service's text.
 */
public class HourlyData {
	/**
	 * These fields are package-private, so classes in this package can read any of them directly;
	 * outside it, only the five getters expose values. Values are kept as received text; for
	 * example, epochDateTime holds seconds as digits, which HourlyAdapter parses.
	 */
	String epochDateTime, weatherIcon, iconPhrase, isDaylight, relativeHumidity, uvIndex, precipitationProbability,
			rainProbability, snowProbability, iceProbability, cloudCover, tempVaule, tempUnit, dewVaule, dewUnit,
			windSpeedValue, windSpeedUnit, windDegree, windDirection, liquidValue, liquidUnit, rainValue, rainUnit,
			snowVaule, snowUnit, iceVaule, iceUnit;

	/**
	 * A getter returns null when its setter was never called.
	 */
	public String getEpochDateTime() { return epochDateTime; }
	public String getIconPhrase() { return iconPhrase; }
	public String getPrecipitationProbability() { return precipitationProbability; }
	public String getTempVaule() { return tempVaule; }
	public String getTempUnit() { return tempUnit; }

	/**
	 * Each setter stores its argument as given, accepting null and empty strings.
	 */
	public void setEpochDateTime(String epochDateTime) { this.epochDateTime = epochDateTime; }
	public void setWeatherIcon(String weatherIcon) { this.weatherIcon = weatherIcon; }
	public void setIconPhrase(String iconPhrase) { this.iconPhrase = iconPhrase; }
	public void setIsDaylight(String isDaylight) { this.isDaylight = isDaylight; }
	public void setRelativeHumidity(String relativeHumidity) { this.relativeHumidity = relativeHumidity; }
	public void setUVIndex(String uvIndex) { this.uvIndex = uvIndex; }
	/**
	 * HourlyAdapter shows this with a % appended, so "40" shows as 40%.
	 */
	public void setPrecipitationProbability(String precipitationProbability) { this.precipitationProbability = precipitationProbability; }
	public void setRainProbability(String rainProbability) { this.rainProbability = rainProbability; }
	public void setSnowProbability(String snowProbability) { this.snowProbability = snowProbability; }
	public void setIceProbability(String iceProbability) { this.iceProbability = iceProbability; }
	public void setCloudCover(String cloudCover) { this.cloudCover = cloudCover; }
	/**
	 * HourlyAdapter prints tempVaule, then the degree sign, then tempUnit, so "-3" with "F" shows
	 * as -3°F.
	 */
	public void setTempVaule(String tempVaule) { this.tempVaule = tempVaule; }
	public void setTempUnit(String tempUnit) { this.tempUnit = tempUnit; }
	public void setDewVaule(String dewVaule) { this.dewVaule = dewVaule; }
	public void setDewUnit(String dewUnit) { this.dewUnit = dewUnit; }
	public void setWindSpeedValue(String windSpeedValue) { this.windSpeedValue = windSpeedValue; }
	public void setWindSpeedUnit(String windSpeedUnit) { this.windSpeedUnit = windSpeedUnit; }
	public void setWindDegree(String windDegree) { this.windDegree = windDegree; }
	public void setWindDirection(String windDirection) { this.windDirection = windDirection; }
	public void setLiquidValue(String liquidValue) { this.liquidValue = liquidValue; }
	public void setLiquidUnit(String liquidUnit) { this.liquidUnit = liquidUnit; }
	public void setRainValue(String rainValue) { this.rainValue = rainValue; }
	public void setRainUnit(String rainUnit) { this.rainUnit = rainUnit; }
	public void setSnowVaule(String snowVaule) { this.snowVaule = snowVaule; }
	public void setSnowUnit(String snowUnit) { this.snowUnit = snowUnit; }
	public void setIceVaule(String iceVaule) { this.iceVaule = iceVaule; }
	public void setIceUnit(String iceUnit) { this.iceUnit = iceUnit; }
}
