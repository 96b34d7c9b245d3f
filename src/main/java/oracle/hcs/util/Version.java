/*
 * Wraps a dot-separated version string and orders versions by comparing its numeric parts from
 * left to right. getVersionNumbers turns the string into a five-slot int array, and compareTo
 * walks two such arrays until one part differs.
 */
package oracle.hcs.util;

public class Version implements Comparable<Version> {
    private String version ;

    public Version(String version) {
        this.version = version;
    }

    private int[] getVersionNumbers() {
        // The pattern is a regex, so the dot has to be escaped to split on literal dots.
        String[] versionArray = version.split("\\.");
        // Five slots: parts missing from the string stay 0, so "12.1.0" equals "12.1.0.0.0"; a
        // sixth part would index past the array and throw.
        int numbers[] = new int[5];
        for(int i =0; i<versionArray.length; i++) {
            // A part that is not all digits, such as "1a", stays 0; an all-digit part too large
            // for an int makes parseInt throw NumberFormatException.
            if (versionArray[i].matches("[\\d]+"))
                numbers[i] = Integer.parseInt(versionArray[i]);
        }
        return numbers;
    }

    @Override
    public String toString() {
        return this.version;
    }

    @Override
    public int compareTo(Version arg) {
        int thisVersionNumbers[] = this.getVersionNumbers();
        int argVersionNumbers[] = arg.getVersionNumbers();

        // Both arrays have five slots, so size is always 5.
        int size = (thisVersionNumbers.length <= argVersionNumbers.length) ? thisVersionNumbers.length : argVersionNumbers.length;
        for (int i = 0; i < size; i++) {
            if (thisVersionNumbers[i] > argVersionNumbers[i]) {
                return 1;
            }
            if (thisVersionNumbers[i] < argVersionNumbers[i]) {
                return -1;
            }
        }

        return 0;
    }

    //Sample run
    public static void main(String[] args) {
        // Entries are compared in pairs (0 with 1, 2 with 3, 4 with 5), so the array length must
        // be even; this prints ">", "=" and "=".
        Version verArr[] = { new Version("11.2.0.1.19"), new Version("11.2.0.1"),
                            new Version("11.2.0.1"), new Version("11.2.0.1"),
                            new Version("12.1.0.1.0"), new Version("12.1.0")};
        char operator;
        for (int i = 0; i < verArr.length; i+=2) {
            operator = '=';
            int compareVal = verArr[i].compareTo(verArr[i+1]);
            if (compareVal > 0) operator = '>';
            if (compareVal < 0) operator = '<';
            System.out.println(verArr[i] + " " + operator + " " + verArr[i+1]);
        }
    }

}
