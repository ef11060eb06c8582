package org.obletia.utils.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Vector;

/**
 * to use the postgres dump function on dumping old tables, use the following commands to execute INSERT stms in correct order:
 * <br>
 * <tt>pg_dump --data-only obletia > [FILENAME1].sql<br>
 * java -cp [JARFILE] org.obletia.utils.db.OrderDumpFile [FILENAME1].sql [FILENAME2].sql<br>
 * psql -U postgres obletia -f [FILENAME2].sql</tt>
 */

public class OrderDumpFile {
	static File inFile;
	static File outFile;
	static FileInputStream inStream;
	static FileReader reader;
	static BufferedReader bufReader;
	static Vector<String> lines;
	static HashMap<Integer, String> insertTimes;
	static FileWriter writer;
	static int[] sortedLines;

	public static void main(String[] args) throws Exception {
		lines = new Vector<String>();
		insertTimes = new HashMap<Integer, String>();
		if(args.length != 2){
			throw new Exception("Usage: OrderDumpFile input_file output_file");
		}
		try{
			inFile = new File(args[0]);
			outFile = new File(args[1]);
			reader = new FileReader(inFile);
			bufReader = new BufferedReader(reader);
			writer = new FileWriter(outFile);
		}
		catch(Exception e){
			e.printStackTrace(System.out);
			throw new Exception("Usage: OrderDumpFile input_file output_file");
		}
		//wait until end of file
		while(bufReader.ready()){
			String currentLine = bufReader.readLine();
			//only process lines with INSERT INTO and tt_begin (the lines can be ordered by tt_begin)
			if(currentLine.contains("INSERT INTO") && currentLine.contains("tt_begin")){
				// insertTimes maps an index into lines to that line's raw tt_begin token.
				// sortedLines later holds a permutation of these indexes.
				lines.add(currentLine);
				insertTimes.put(lines.size()-1, getTimestamp(currentLine));
			}
			//others are written in file directly
			else{
				writer.append(currentLine+"\n");
			}
		}
		//prepare index array for the ordering of the lines
		sortedLines = new int[lines.size()];
		for(int i=0; i<sortedLines.length; i++){
			sortedLines[i] = i;
		}
		//sort the lines
		sortLines();
		//and write lines to file
		for(int i=0; i<lines.size(); i++){
			// All sorted INSERT lines come after every other line, so statements that sat between
			// inserts in the input now precede all of them.
			writer.append(lines.get(sortedLines[i])+"\n");
		}
		//close streams
		bufReader.close();
		reader.close();
		writer.close();
	}


	/**
	 * returns the tt_begin value of an INSERT INTO line
	 */
	private static String getTimestamp(String line) {
		int ttBeginColumnNumber = -1;
		//find out number of tt_begin column
		//special handling if there are more than one ')' in the INSERT INTO (after VALUES)
		int firstBracket = line.indexOf("(");
		// Bounded by the first ')' before VALUES, so parentheses inside the values cannot end the
		// column list. For INSERT INTO t (id, name, tt_begin) VALUES (...), the split gives "(id",
		// " name", " tt_begin", so tt_begin is column 2.
		int secondBracket = line.substring(0, line.indexOf("VALUES")).indexOf(")");
		String [] columns = line.substring(firstBracket, secondBracket).split(",");
		for(int i=0; i<columns.length; i++){
			if(columns[i].trim().compareTo("tt_begin")==0){
				ttBeginColumnNumber = i;
			}
		}
		//find out the value in this column
		firstBracket = line.indexOf("(", line.indexOf("VALUES"));
		// The value list ends at the first ')' after its opening '('.
		secondBracket = line.indexOf(")", firstBracket);
		//split at the ',' but be carefull at '{}'
		String [] valueSplit = line.substring(firstBracket, secondBracket).split(",");
		int columnPos = -1;
		boolean inArray = false;
		// Commas inside '{...}' arrays do not start a new column. Tokens from '{' up to the one
		// before '}' are not counted, and the token holding '}' is. Example: (1, '{a,b}', x)
		// splits into "(1", " '{a", " b}'", " x", counted as 0, skipped, 1, 2.
		for(int i=0; i<valueSplit.length; i++){
			//handle '{}' braces
			if(valueSplit[i].contains("{")){
				inArray = true;
			}
			if(valueSplit[i].contains("}")){
				inArray = false;
			}
			//count columns (but not when inside an '{}' block)
			if(!inArray){
				columnPos++;
			}
			//return value when at correct position
			if(columnPos == ttBeginColumnNumber){
				// Returned untrimmed, with quotes and leading space included; sortLines compares
				// these strings as they are.
				return valueSplit[i];
			}
		}
		// Reached when no column matched tt_begin or the value list has fewer entries.
		return null;
	}
	
	/**
	 * order the sortedLines index array, using the insertTimes as order criteria
	 */
	private static void sortLines() {
		//use bubble sort
		for(int i=0; i<lines.size()-1; i++){
			// Lexicographic String order, which matches time order only when every value has the
			// same format. Swaps happen only on a result above 0, so lines with equal times keep
			// their dump order.
			for(int j=0; j<lines.size()-1; j++){
				if(insertTimes.get(sortedLines[j]).compareTo(insertTimes.get(sortedLines[j+1]))>0){
					int element = sortedLines[j]; 
					sortedLines[j] = sortedLines[j+1];
					sortedLines[j+1] = element;
				}
			}
		}
		// Prints the sorted times to standard output.
		for(int j=0; j<lines.size(); j++){
			System.out.println(insertTimes.get(sortedLines[j]));
		}
	}

}
