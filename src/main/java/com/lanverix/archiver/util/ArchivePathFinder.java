package com.lanverix.archiver.util;

import com.lanverix.logging.core.Logger;

import java.io.File;
import java.util.Vector;

/**
 * Expects the layout dir/YYYY/MM/DD, with the names parsed as integers, so "03" and "3" are equal.
 */
public class ArchivePathFinder {

	public ArchivePathFinder() {}
	
	/**
	 * 
	 * @param dir - root directory under which files to be archived
	 * @param year
	 * @param month
	 * @param day
	 * @return Vector <String>
	 */
	@SuppressWarnings("unchecked")
	public Vector<String> findFiles(String dir, int year, int month, int day) {
		Vector<String> v = new Vector<String>();
		
		try{
			
			if (dir == null || "".equals(dir) )
				return v;
			
			File inputDir = new File(dir);
			if( inputDir.exists() == false ) {
				Logger.getLogger(ArchivePathFinder.class).warn("Path does not exist: " + dir);
				return v;
			}
						
			// get directory listing
			File[] yearList = inputDir.listFiles();	
	
			//iterate all the files in input dir	
			for(int i =0; yearList != null && i < yearList.length; i++)
			{
				// A name that is not numeric is skipped at each level.
				if (!yearList[i].getName().matches("\\d+")) continue;
				int compareYear = Integer.valueOf(yearList[i].getName()).intValue();
				if (compareYear > year){
					continue;
				}else if(compareYear == year){
					File yearDir = new File(yearList[i].getCanonicalPath());
					File[] monthList = yearDir.listFiles();
					
					for(int j = 0; j < monthList.length; j++){
						if (!monthList[j].getName().matches("\\d+")) continue;
						int compareMonth = Integer.valueOf(monthList[j].getName()).intValue();
						if (compareMonth > month){
							continue;
						}else if(compareMonth == month){							
							File[] dayList = monthList[j].listFiles();
							
							for(int k = 0; k < dayList.length; k++){
							
								if (!dayList[k].getName().matches("\\d+")) continue;
								int compareDay = Integer.valueOf(dayList[k].getName()).intValue();
								if (compareDay > day){
									continue;
								}
								
								Logger.getLogger(ArchivePathFinder.class).debug("File to archive: " + dayList[k].getCanonicalPath());
								// Canonical paths are used so that they compare equal to the
								// ticket keys in ArchiveTicketFilter.
								v.add(dayList[k].getCanonicalPath());																
							}
						}else{
							v = this.addAllFromMonth(v, monthList[j].getCanonicalPath());
						}
					}
					
				}else{
					// An earlier year is added whole, without checking month or day.
					v = this.addAllFromYear(v, yearList[i].getCanonicalPath());							
				}
					
			}	
						
		}catch(Exception e){
			Logger.getLogger(ArchivePathFinder.class).error(
					"Exception occurred while finding path [Path: " + dir
							+ ", Start Year: " + year + ", Start Month: " + month
							+ ", Start Day: " + day + "].", e);
		}
		
		return v;
	}
	
	/**
	 * Adds every day directory under all months of the given year directory.
	 * @param v
	 * @param path
	 * @return v
	 */
	@SuppressWarnings("unchecked")
	private Vector addAllFromYear(Vector v, String path){
		
		try{
			File inputDir = new File(path);
			
			// get directory listing
			File[] monthList = inputDir.listFiles();	
			File[] dayList = null;
			
			for(int i=0; i< monthList.length; i++){
				dayList = monthList[i].listFiles();
				for(int j=0; dayList != null && j< dayList.length; j++){
					v.add(dayList[j].getCanonicalPath());
				}
			}
			
		}catch(Exception e){
			Logger.getLogger(ArchivePathFinder.class).error(
					"ArchivePathFinder failed in method putAllFromYear [Path: " + path +
							"]. " + e);
		}
		
		return v;		
	}
	
	/**
	 * Adds every day directory under the given month directory.
	 * @param v
	 * @param path
	 * @return v
	 */
	@SuppressWarnings("unchecked")
	private Vector addAllFromMonth(Vector v, String path){		
		try{
			File inputDir = new File(path);
			
			// get directory listing
			File[] dayList = inputDir.listFiles();	
			
			for(int i = 0; i < dayList.length; i++){
				v.add(dayList[i].getCanonicalPath());
			}
		}catch(Exception e){
			Logger.getLogger(ArchivePathFinder.class).error(
					"ArchivePathFinder failed in method putAllFromMonth [Path: " + path +
							"]. " + e);
		}
		
		return v;
	}
	
}
