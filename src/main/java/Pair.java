/**
 * A point or a vector of two doubles.
 */
class Pair {
    double x;
    double y;

    public Pair( double X, double Y ) {
	x = X;
	y = Y;
    }

    final double getX() {
	return x;
    }

    final double getY() {
	return y;
    }

    final void setX( double X ) {
	x = X;
    }

    final void setY( double Y ) {
	y = Y;
    }
}
