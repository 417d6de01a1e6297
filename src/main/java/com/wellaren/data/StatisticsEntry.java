package com.wellaren.data;

/**
 * One row of the statistics card.
 */
public final class StatisticsEntry {
	public String label;
	public String value;
}
