/*
 * Reads and writes text blocks fenced by lines of exactly "#####", one block per fenced pair.
 * readSections collects each block's lines joined with newlines. writeSections sorts the given
 * list, drops lines starting with three fixed directive prefixes and writes each block between
 * fences, so reading the file back gives the filtered sections in sorted order.
 */
package app.game.core.io;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SectionFile {

	public static Array<String> readSections(FileHandle file) throws IOException {
		Array<String> sections = new Array<>();
		// Uses the platform default charset, as does the writer in writeSections.
		LineNumberReader reader = new LineNumberReader(new BufferedReader(new InputStreamReader(file.read())));
		StringBuilder builder = new StringBuilder();
		boolean section = false;
		while(true) {
			String line = reader.readLine();
			if(line == null) {
				break;
			}
			// Each fence flips the in-section state: an opening fence starts a fresh builder and a
			// closing one stores the text. Lines outside fences are appended to a builder that the
			// next opening fence throws away, and a block with no closing fence is never added.
			if(line.equals("#####")) {
				section = !section;
				if(section) {
					builder = new StringBuilder();
				}else {
					String s = builder.toString();
					sections.add(s);
				}
			}else {
				builder.append(line);
				// Every line, including the last, ends in a newline, so "a" and "b" read as
				// "a\nb\n".
				builder.append("\n");
			}
		}
		reader.close();
		return sections;
	}

	/**
	 * Overwrites the file, since write(false) does not append.
	 */
	public static void writeSections(FileHandle file, List<String> sections) throws IOException {
		OutputStream out = new BufferedOutputStream(file.write(false));
		// Sorts the caller's list in place, so it must be modifiable and its order changes.
		Collections.sort(sections);
		Writer writer = new OutputStreamWriter(out);
		Iterator<String> stringIterator = sections.iterator();
		while(stringIterator.hasNext()) {
			String s = stringIterator.next();
			writer.write("#####\n");
			// split drops trailing empty strings, so a section's final newline does not become an
			// extra blank line.
			for(String line : s.split("\n")) {
				if(line.startsWith("#version")) {
					continue;
				}
				if(line.startsWith("#define OPENGL30")) {
					continue;
				}
				if(line.startsWith("#define ADVANCED_GRAPH")) {
					continue;
				}
				writer.write(line);
				writer.write("\n");
			}
			writer.write("#####\n");
		}
		// Closing the writer flushes it and closes the buffered stream under it.
		writer.close();
	}

}
