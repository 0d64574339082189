/*
 * Decides which files a dump includes. A semicolon-separated filter string becomes a map from
 * directory path, prefixed with `base`, to sets of extensions, where "*" accepts any name.
 * `accept` checks a file's directory and extension, then compares stored and modification times
 * with `baseTime`.
 */
package wellano;

import java.io.File;
import java.io.FileFilter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * selects the files to dump by per-directory extension filters and modification time
 *
 */
class MyFileFilter implements FileFilter{

	HashMap path2filters = new HashMap();
	boolean recursive;
	/**
	 * This 64-byte little-endian buffer is reused by each `accept` call for `getFileStat`.
	 */
	ByteBuffer data;
	SessionHandle session;
	long baseTime;
	
	public MyFileFilter(SessionHandle session, String base, String filters, long baseTime, boolean recursive){
		this.baseTime = baseTime;
		this.recursive = recursive;
		this.session = session;
		data = ByteBuffer.allocate(64);
		data.order(ByteOrder.LITTLE_ENDIAN);
		StringTokenizer st=new StringTokenizer(filters,";");
		String key = null;
		String value = null;
		while(st.hasMoreTokens()){
			String filter = st.nextToken();
			int idx = 0;
			if(filter.indexOf("*")==-1){
				key = filter;
				value = "*";
			}else{
				idx = filter.lastIndexOf(File.separator);
				if(idx<=0)
					continue;
				if('.' == filter.charAt(0))
					key = filter.substring(1,idx+1);
				else
					key = filter.substring(0,idx+1);

				value = filter.substring(idx+1,filter.length());
				idx = value.lastIndexOf(".");
				if(idx!=-1)
					value = value.substring(idx+1,value.length());
			}
			if(base != null && base.length()>0)
				key = base+key;
			HashSet filterSet =(HashSet)path2filters.get(key);
			if(filterSet == null){
				filterSet = new HashSet();
				path2filters.put(key, filterSet);
			}
			filterSet.add(value);
		}
	}
	
	/**
	 * get a filter object of the aimed path
	 * @param path - the path under consideration
	 * @return the extension filters for the path, or null if none applies
	 */
	public HashSet getPathFilter(String path){
		HashSet pathFilters = (HashSet)path2filters.get(path);
		if(pathFilters == null && recursive){
			// Walks upward one directory at a time. Example: "/a/b/c/" tries "/a/b/", then "/a/",
			// then "/", stopping at the first hit or when no separator remains.
			StringBuffer npath = new StringBuffer(path);
			int startPosition = npath.length();
			do{
				npath.deleteCharAt(--startPosition);
				int end = npath.lastIndexOf(File.separator);
				if(end == -1){
					break;
				}
				npath.delete(end+1, startPosition);
				startPosition = end + 1;
				pathFilters = (HashSet)path2filters.get(npath.toString());

			}while(pathFilters == null);
			// A hit is cached under the original path; misses are not cached.
			if(pathFilters!=null)
				path2filters.put(path, pathFilters);
		}
		return pathFilters;
	}

	/**
	 * detects whether a file should be dumped.
	 *
	 * @param file the file needed to be detected
	 * @return true if the file should be dumped.
	 */
	public boolean accept(File file){
		if(file.isDirectory() && recursive){
			return true;
		}
		String path = file.getAbsolutePath();
		int end = path.lastIndexOf(File.separator);
		// The directory keeps its trailing separator so it matches the map keys.
		String dir = path.substring(0, end+1);
		String name = path.substring(end+1, path.length());
		if(name.equals(".")||name.equals(".."))
			return false;
		
		HashSet pathFilters = getPathFilter(dir);
		if(pathFilters == null)
			return false;

		if(!pathFilters.contains("*")){
			// The extension is the text after the last dot, or the whole name when there is no
			// dot.
			int idx = name.lastIndexOf(".");
			name = name.substring(idx+1,name.length());
			if(!pathFilters.contains(name)){
				return false;
			}
		}
		
		// On result 0, the file is skipped only when both the value at offset 20 (scaled by 1000)
		// and `lastModified` are at most `baseTime`.
		int result = session.fh.getFileStat(path, data.array());
		if(result == 0){
			long lastdumpsec = data.getInt(20) * 1000l;
			if(lastdumpsec <= baseTime && file.lastModified()<=baseTime)
				return false;
		}
		else if(file.lastModified()<=baseTime)
			return false;
		
		return true;
	}
}
