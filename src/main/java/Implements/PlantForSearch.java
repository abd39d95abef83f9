/*
 * Keeps one shared index from lowercase name fragments to the plants whose names contain them, for
 * search as the user types. ensureLoad starts a background thread that runs load. load walks every
 * name from PlantClass, and addPlants registers each name's prefixes through addMatchs. getMatches
 * loads on demand if needed, then returns the stored list for the exact query or an empty list.
 */
package Implements;

import android.content.res.Resources;

import implement.PlantClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlantForSearch {
	
	private static final PlantForSearch plantInstance = new PlantForSearch();

	private final Map<String, List<Plant>> myPlants = new ConcurrentHashMap<String, List<Plant>>();
	
	private boolean mLoader = false;
	public String[] plants_all = PlantClass.getPlantClass();
	/**
	 * A search hit; plantID is the name's index in plants_all.
	 */
	public class Plant{
		public String plantName;
		public int plantID;
		
		public Plant(String name,int id)
		{
			this.plantName = name;
			this.plantID = id;
			
		}
	}
	
	public static PlantForSearch getInstance() {
		
		return plantInstance;
	}
	
	/**
	 * Returns at once; loading runs on a new thread, and nothing is started once load has
	 * finished.
	 */
	public synchronized void ensureLoad(Resources resources) {
		System.out.println("PlantForSearch,ensureLoad,\u05b4\ufffd\ufffd");
		if (!mLoader) {
			

			Thread thread = new Thread(new Runnable() {

				public void run() {
					load();
				}
			});
			thread.start();
		}

	}
	
	public synchronized void load()
	{
		
		System.out.println("PlantForSearch,load,\u05b4\ufffd\ufffd");
		for (String plant : plants_all) 
		{
			addPlants(plant);
		}
		mLoader = true;
	}
	
	
	/*
	 * add Plants infomation
	 */
	
	public void addPlants(String plantItem)
	{
		// Registers every prefix from the full name down to its first character: Rose gives rose,
		// ros, ro and r.
		int lengthPlant = plantItem.length();
		for(int i = 0;i<lengthPlant;i++)
		{
			/*
			 * 截取前缀 
			 */
			String preFix = plantItem.substring(0, lengthPlant - i).toLowerCase();
			addMatchs(preFix);
			
		}
	}
	
	
	/*
	 * add match-plants according to prefix
	 */
	
	public void addMatchs(String preFix)
	{
		List<Plant> matches = new ArrayList<Plant>();
		for(int plant_item=0;plant_item<plants_all.length;plant_item++)
		{
			
			// Matching is by containment, not by start, so the key ro also lists names with ro in
			// the middle.
			if(plants_all[plant_item].toLowerCase().contains(preFix))
			{
				matches.add(new Plant(plants_all[plant_item],plant_item));
			}
			
		}
		
        // The list for a prefix depends only on the prefix, so when two names share one, the first
        // stored list is kept.
        if (myPlants.get(preFix) == null) 
        {
        	myPlants.put(preFix, matches);
        }
	}
	
	
	/*
	 * get all infomation of the match plants
	 */
	   
	public List<Plant> getMatches(String query)
	{
		// A search may come before the loading thread has run: it waits for the names.
		if (!mLoader) load();
		// Keys are lowercase, so the query must already be lowercase to match.
		List<Plant> listPlant = myPlants.get(query);
		if (listPlant == null) 
		{
			listPlant = Collections.emptyList();
		}
		return listPlant;
	}
	

}
