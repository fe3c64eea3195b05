/*
 * Stand-in for Google Play services, which no registry here serves: a plain replacement written
 * from what com.drarivan.MapActivity calls, not the real library.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
	protected final List<Marker> map;
	protected LatLng position;
	protected final String title;
	protected final BitmapDescriptor icon;
	protected boolean draggable;

	/**
	 * Made by GoogleMap.addMarker; map is the list of markers it is shown in.
	 */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
		this.draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Where a drag leaves the marker.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void remove() {
		map.remove(this);
	}

	@Override
	public String toString() {
		return title + " at " + position + (icon == null ? "" : " icon " + icon) + (draggable ? " draggable" : "");
	}
}
