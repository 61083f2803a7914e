/**
 * Models flow into a corner centred at (x, y), with angle as the exponent on r. Each evaluation
 * takes the offset from the centre and gets theta from pflow.atan, given the slope and both
 * offsets. It then combines r^angle with cos or sin of angle·theta. velocityField and
 * jacobianMatrix return the first and second derivatives of that potential.
 */
class CornerFlow extends PointSingularity {
    double angle;
    double x;
    double y;

    public CornerFlow( double a, double X, double Y ) {
	angle = a;
	x = X;
	y = Y;
    }

    double potentialFunction( double X, double Y ) {
	double theta;
	// The slope is infinite when X equals x and NaN at the centre, so pflow.atan also receives the
	// raw offsets.
	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );
	return Math.pow( Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) ), angle ) * Math.cos( angle*theta );
    }

    double streamFunction( double X, double Y ) {
	double theta;
	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );
	return Math.pow( Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) ), angle ) * Math.sin( angle*theta );
    }

    Pair velocityField( double X, double Y ) {
	double r;
	double theta;

	r     = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );
	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );

	// Each component is an X or Y derivative of potentialFunction, taking theta as the polar
	// angle. For example, angle 1 reduces the potential to X-x and the velocity to (1, 0).
	return ( new Pair( angle * Math.pow( r, angle-2 ) * (X-x) * Math.cos( angle*theta ) + 
			   Math.pow( r, angle-2 ) * (Y-y) * angle * Math.sin( angle*theta ),

			   angle * Math.pow( r, angle-2 ) * (Y-y) * Math.cos( angle*theta ) -
			   Math.pow( r, angle-2 ) * (X-x) * angle * Math.sin( angle*theta ) ) );
	
    }

    Quad jacobianMatrix( double X, double Y ) {
	double r;
	double theta;
	double a00, a01, a10, a11;

	r = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );
	theta = pflow.atan( (Y-y)/(X-x), X-x, Y-y );

	// Every entry has the form (angle² − angle)·r^(angle−4)·(…), so angle 0 or 1 gives a zero
	// matrix.
	a00 = Math.pow( angle, 2 ) * Math.pow( r, angle-4 ) * ( 2*(X-x)*(Y-y) * Math.sin( angle*theta ) +
								(Math.pow(X-x, 2) - Math.pow(Y-y,2) ) * Math.cos( angle * theta ) ) +
	    angle * Math.pow( r, angle-4 ) * ( -2*(X-x)*(Y-y) * Math.sin( angle*theta ) -
					       (Math.pow(X-x,2) - Math.pow(Y-y,2) ) * Math.cos( angle*theta ) );

	a01 = Math.pow( angle, 2 ) * Math.pow( r, angle-4 ) * ( 2*(X-x)*(Y-y) * Math.cos( angle*theta ) -
								(Math.pow(X-x, 2) - Math.pow(Y-y,2) ) * Math.sin( angle * theta ) ) +
	    angle * Math.pow( r, angle-4 ) * ( -2*(X-x)*(Y-y) * Math.cos( angle*theta ) +
					       ( Math.pow(X-x,2) - Math.pow(Y-y,2) ) * Math.sin( angle*theta ) );

	// a10 copies a01 because both are mixed second derivatives of the potential.
	a10 = a01;

	a11 = Math.pow( angle, 2 ) * Math.pow( r, angle-4 ) * ( -2*(X-x)*(Y-y) * Math.sin( angle*theta ) -
								( Math.pow(X-x, 2) - Math.pow(Y-y,2) ) * Math.cos( angle * theta ) ) +
	    angle * Math.pow( r, angle-4 ) * ( 2*(X-x)*(Y-y) * Math.sin( angle*theta ) +
					       (Math.pow(X-x,2) - Math.pow(Y-y,2) ) * Math.cos( angle*theta ) );

	return ( new Quad( a00, a01, a10, a11 ) );

    }
    
    public String toString() {
	String s;
	s = "TYPE: CornerFlow\n";
	s = s + "  angle    = " + angle + "\n";
	s = s + "  x        = " + x + "\n";
	s = s + "  y        = " + y;
	return s;
    }

    final double getX() {
	return x;
    }

    final double getY() {
	return y;
    }

    final double getAngle() {
	return angle;
    }
    
}
