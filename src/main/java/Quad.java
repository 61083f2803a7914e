/**
 * Holds a 2×2 matrix of doubles indexed [row][column]. The no-argument constructor leaves all four
 * terms at zero.
 */
class Quad {
    // a00 a01
    // a10 a11
    double[][] matrix;

    public Quad() {
	matrix = new double[2][2];
    }

    public Quad( double a00, double a01, double a10, double a11 ) {
	matrix = new double[2][2];

	matrix[0][0] = a00;
	matrix[0][1] = a01;
	matrix[1][0] = a10;
	matrix[1][1] = a11;
    }

    public void setTerm( int row, int column, double value ) {
	// Both indices must be 0 or 1. Anything else, such as setTerm(2, 0, v), throws with a
	// method-specific message before the array is touched.
	if( row >= 2 || column >= 2 || row < 0 || column < 0 )
	    throw new ArrayIndexOutOfBoundsException("Quad::setTerm : Invalid index value");

	matrix[row][column] = value;
    }

    public double getTerm( int row, int column ) {
	if( row >= 2 || column >= 2 || row < 0 || column < 0 )
	    throw new ArrayIndexOutOfBoundsException("Quad::getTerm : Invalid index value");

	return matrix[row][column];
    }

}
