/*
 * Accepts a directory entry only when its entire filename matches the given regular expression;
 * the stored connection plays no part in the match.
 */
package j2ab.android.io.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

class PatternFilenameFilter implements FilenameFilter {
    
    final AndroidFileConnection connection;
    
    private final Pattern pattern;
    
    
    PatternFilenameFilter(AndroidFileConnection connection, Pattern pattern) {
        
        this.connection = connection;
        
        this.pattern = pattern;
        
    }
    
    
    @Override
    public boolean accept(File dir, String filename) {
        
        // matches() needs the whole name to fit, so the pattern a.c accepts abc but rejects xabcx.
        return pattern.matcher(filename).matches();
        
    }

}
