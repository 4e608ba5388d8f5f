package ui.pathmorph;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import render.AuthApi;

/**
 * Collects segments for a Path and, in parallel, draw operations that follow a heading. A sweep is
 * inserted wherever the heading must turn between operations.
 */
public class PathBuilder {

    /**
     * One drawing step. The per-instance matrix is scratch space that a subclass may overwrite on
     * every draw.
     */
    public abstract static class DrawOperation {
        public static final Matrix IDENTITY = new Matrix();
        public final Matrix matrix = new Matrix();

        public abstract void draw(Matrix matrix, AuthApi authApi, int i, Canvas canvas);

        public final void drawWithIdentity(AuthApi authApi, int i, Canvas canvas) {
            draw(IDENTITY, authApi, i, canvas);
        }
    }

    public static class ArcSegment extends PathSegment {
        /**
         * Shared by every ArcSegment, so appendTo allocates no rectangle per call.
         */
        public static final RectF tempRect = new RectF();
        public float bottom;
        public float left;
        public float right;
        public float startAngle;
        public float sweepAngle;
        public float top;

        public ArcSegment(float left, float top, float right, float bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        /**
         * Works in the segment's own space. The path is moved by the inverse of matrix, the arc is
         * added, then matrix moves it back. So the bounds and angles are not transformed
         * themselves. The inverse is written into this segment's matrix field.
         */
        @Override
        public void appendTo(Matrix matrix, Path path) {
            Matrix inverse = this.matrix;
            matrix.invert(inverse);
            path.transform(inverse);
            RectF rectF = tempRect;
            rectF.set(getLeft(), getTop(), getRight(), getBottom());
            // With forceMoveTo false, a straight line joins the previous point to the arc start
            // instead of a new contour starting.
            path.arcTo(rectF, getStartAngle(), getSweepAngle(), false);
            path.transform(matrix);
        }

        public final float getBottom() {
            return this.bottom;
        }

        public final float getLeft() {
            return this.left;
        }

        public final float getRight() {
            return this.right;
        }

        public final float getStartAngle() {
            return this.startAngle;
        }

        public final float getSweepAngle() {
            return this.sweepAngle;
        }

        public final float getTop() {
            return this.top;
        }

        public final void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public final void setLeft(float left) {
            this.left = left;
        }

        public final void setRight(float right) {
            this.right = right;
        }

        public final void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public final void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public final void setTop(float top) {
            this.top = top;
        }
    }

    public static class ArcDrawOperation extends DrawOperation {
        public final ArcSegment arc;

        public ArcDrawOperation(ArcSegment arcSegment) {
            this.arc = arcSegment;
        }

        @Override
        public void draw(Matrix matrix, AuthApi authApi, int i, Canvas canvas) {
            float startAngle = this.arc.startAngle;
            float sweepAngle = this.arc.sweepAngle;
            authApi.drawArc(canvas, matrix, new RectF(this.arc.left, this.arc.top, this.arc.right, this.arc.bottom), i, startAngle, sweepAngle);
        }
    }

    public static class LineSegment extends PathSegment {
        public float endX;
        public float endY;

        /**
         * Same wrapping as ArcSegment: endX and endY are untransformed coordinates.
         */
        @Override
        public void appendTo(Matrix matrix, Path path) {
            Matrix inverse = this.matrix;
            matrix.invert(inverse);
            path.transform(inverse);
            path.lineTo(this.endX, this.endY);
            path.transform(matrix);
        }
    }

    public static class LineDrawOperation extends DrawOperation {
        public final LineSegment line;
        public final float pivotX;
        public final float pivotY;

        public LineDrawOperation(LineSegment lineSegment, float pivotX, float pivotY) {
            this.line = lineSegment;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        public void draw(Matrix matrix, AuthApi authApi, int i, Canvas canvas) {
            // Draws the line as a zero-height rectangle as long as the line along the x axis, then
            // rotates it about the pivot. Pivot (0, 0) and end (3, 4) give width 5 and an angle of
            // about 53.13 degrees.
            float endY = this.line.endY - this.pivotY;
            float endX = this.line.endX - this.pivotX;
            RectF rectF = new RectF(0.0f, 0.0f, (float) Math.hypot((double) endY, (double) endX), 0.0f);
            // The rectangle is rotated first, then moved to the pivot, then mapped by the incoming
            // matrix. This matrix is overwritten on every call.
            this.matrix.set(matrix);
            this.matrix.preTranslate(this.pivotX, this.pivotY);
            this.matrix.preRotate(getAngle());
            authApi.drawLine(canvas, this.matrix, rectF, i);
        }

        /**
         * atan covers only -90 to 90 degrees. When endX equals pivotX the division gives an
         * infinity and the result is ±90. A zero-length line gives NaN.
         */
        public float getAngle() {
            return (float) Math.toDegrees(Math.atan((this.line.endY - this.pivotY) / (this.line.endX - this.pivotX)));
        }
    }

    public abstract static class PathSegment {
        public final Matrix matrix = new Matrix();

        public abstract void appendTo(Matrix matrix, Path path);
    }

    public float currentAngle;
    public float currentX;
    public float currentY;
    public boolean closed;
    /**
     * segments feed appendTo. operations feed toDrawOperation and also hold the connecting sweeps,
     * which have no segment.
     */
    public final List<PathSegment> segments = new ArrayList();
    public final List<DrawOperation> operations = new ArrayList();
    public float startX;
    public float startY;
    public float targetAngle;

    public PathBuilder() {
        moveTo(0.0f, 0.0f);
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcSegment arcSegment = new ArcSegment(left, top, right, bottom);
        arcSegment.setStartAngle(startAngle);
        arcSegment.setSweepAngle(sweepAngle);
        this.segments.add(arcSegment);
        ArcDrawOperation arcDrawOperation = new ArcDrawOperation(arcSegment);
        float arcEnd = startAngle + sweepAngle;
        // Java % keeps the sign of its left side, so a start of -270 turns to -90, not 270.
        boolean backwards = sweepAngle < 0.0f;
        // A negative sweep runs backwards, so both angles are turned around.
        addOperation(arcDrawOperation, backwards ? (startAngle + 180.0f) % 360.0f : startAngle, backwards ? (180.0f + arcEnd) % 360.0f : arcEnd);
        double endAngle = arcEnd;
        // Point on the ellipse inscribed in the bounds, at the end angle. Bounds (0, 0, 100, 100),
        // start 0 and sweep 90 give about (50, 100).
        setCurrentX(((left + right) * 0.5f) + (((right - left) / 2.0f) * (float) Math.cos(Math.toRadians(endAngle))));
        setCurrentY(((top + bottom) * 0.5f) + (((bottom - top) / 2.0f) * (float) Math.sin(Math.toRadians(endAngle))));
    }

    /**
     * Turns the heading forwards modulo 360 with a zero-size arc at the current point. From 270 to
     * 90 is 180, which is added. From 0 to 270 is 270, so nothing is added and currentAngle stays.
     * An angle exactly 360 apart adds a zero sweep. Sweeps never reach segments.
     */
    public final void sweepTo(float angle) {
        if (this.getCurrentAngle() != angle) {
            float sweep = (angle - this.getCurrentAngle() + 360.0f) % 360.0f;
            // Only sweeps of at most 180 degrees are added.
            if (!(sweep > 180.0f)) {
                ArcSegment arcSegment = new ArcSegment(this.getCurrentX(), this.getCurrentY(), this.getCurrentX(), this.getCurrentY());
                arcSegment.setStartAngle(this.getCurrentAngle());
                arcSegment.setSweepAngle(sweep);
                this.operations.add(new ArcDrawOperation(arcSegment));
                this.setCurrentAngle(angle);
            }
        }
    }

    /**
     * Order matters: turn to the entry angle, add the operation, then record its exit angle for
     * the next call.
     */
    public final void addOperation(DrawOperation drawOperation, float entryAngle, float exitAngle) {
        sweepTo(entryAngle);
        this.operations.add(drawOperation);
        setCurrentAngle(exitAngle);
    }

    /**
     * Replays segments in insertion order. startX and startY are never written into path.
     */
    public void appendTo(Matrix matrix, Path path) {
        int size = this.segments.size();
        for (int i = 0; i < size; i++) {
            this.segments.get(i).appendTo(matrix, path);
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Sweeping to targetAngle changes operations and currentAngle on this builder. A second call
     * adds nothing once the heading matches. The returned operation ignores the matrix given to
     * its draw.
     */
    public DrawOperation toDrawOperation(Matrix matrix) {
        float targetAngle = this.getTargetAngle();
        this.sweepTo(targetAngle);
        // The transform and the operations are copied so later changes don't affect the result.
        Matrix matrixCopy = new Matrix(matrix);
        // Only the list is copied; the operations and their segments stay shared.
        List<DrawOperation> copy = new ArrayList<>(this.operations);
        return new DrawOperation() {
            @Override
            public void draw(Matrix matrix, AuthApi authApi, int i, Canvas canvas) {
                for (DrawOperation draw : copy) {
                    draw.draw(matrixCopy, authApi, i, canvas);
                }
            }
        };
    }

    public final float getCurrentAngle() {
        return this.currentAngle;
    }

    public final float getTargetAngle() {
        return this.targetAngle;
    }

    public float getCurrentX() {
        return this.currentX;
    }

    public float getCurrentY() {
        return this.currentY;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    /**
     * The pivot is the current point before the move, so the operation is built before currentX
     * and currentY change. The heading is not reduced modulo 360: (0, 0) to (3, 4) gives about
     * 323.13.
     */
    public void lineTo(float x, float y) {
        LineSegment lineSegment = new LineSegment();
        lineSegment.endX = x;
        lineSegment.endY = y;
        this.segments.add(lineSegment);
        LineDrawOperation lineDrawOperation = new LineDrawOperation(lineSegment, this.getCurrentX(), this.getCurrentY());
        addOperation(lineDrawOperation, lineDrawOperation.getAngle() + 270.0f, lineDrawOperation.getAngle() + 270.0f);
        this.setCurrentX(x);
        this.setCurrentY(y);
    }

    /**
     * Target equals the starting heading of 270.
     */
    public void moveTo(float x, float y) {
        reset(x, y, 270.0f, 0.0f);
    }

    /**
     * The target is angle plus turn modulo 360; 270 and 180 give 90.
     */
    public void reset(float x, float y, float angle, float turn) {
        setStartX(x);
        setStartY(y);
        setCurrentX(x);
        setCurrentY(y);
        setCurrentAngle(angle);
        setTargetAngle((angle + turn) % 360.0f);
        this.segments.clear();
        this.operations.clear();
        this.closed = false;
    }

    public final void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    public final void setTargetAngle(float targetAngle) {
        this.targetAngle = targetAngle;
    }

    public final void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public final void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }
}
