/**
 * A singularity fixed at one point, whose coordinates subclasses report through getX and getY.
 */
abstract class PointSingularity extends Singularity {

    abstract double getX();
    abstract double getY();

}
