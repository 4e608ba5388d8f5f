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

        public ArcSegment(float f, float f2, float f3, float f4) {
            setLeft(f);
            setTop(f2);
            setRight(f3);
            setBottom(f4);
        }

        /**
         * Works in the segment's own space. The path is moved by the inverse of matrix, the arc is
         * added, then matrix moves it back. So the bounds and angles are not transformed
         * themselves. The inverse is written into this segment's matrix field.
         */
        @Override
        public void appendTo(Matrix matrix, Path path) {
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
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

        public final void setBottom(float f) {
            this.bottom = f;
        }

        public final void setLeft(float f) {
            this.left = f;
        }

        public final void setRight(float f) {
            this.right = f;
        }

        public final void setStartAngle(float f) {
            this.startAngle = f;
        }

        public final void setSweepAngle(float f) {
            this.sweepAngle = f;
        }

        public final void setTop(float f) {
            this.top = f;
        }
    }

    public static class ArcDrawOperation extends DrawOperation {
        public final ArcSegment arc;

        public ArcDrawOperation(ArcSegment arcSegment) {
            this.arc = arcSegment;
        }

        @Override
        public void draw(Matrix matrix, AuthApi authApi, int i, Canvas canvas) {
            float f = this.arc.startAngle;
            float f2 = this.arc.sweepAngle;
            authApi.drawArc(canvas, matrix, new RectF(this.arc.left, this.arc.top, this.arc.right, this.arc.bottom), i, f, f2);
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
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
            path.lineTo(this.endX, this.endY);
            path.transform(matrix);
        }
    }

    public static class LineDrawOperation extends DrawOperation {
        public final LineSegment line;
        public final float pivotX;
        public final float pivotY;

        public LineDrawOperation(LineSegment lineSegment, float f, float f2) {
            this.line = lineSegment;
            this.pivotX = f;
            this.pivotY = f2;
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

    public void addArc(float f, float f2, float f3, float f4, float f5, float f6) {
        ArcSegment arcSegment = new ArcSegment(f, f2, f3, f4);
        arcSegment.setStartAngle(f5);
        arcSegment.setSweepAngle(f6);
        this.segments.add(arcSegment);
        ArcDrawOperation arcDrawOperation = new ArcDrawOperation(arcSegment);
        float f7 = f5 + f6;
        // Java % keeps the sign of its left side, so a start of -270 turns to -90, not 270.
        boolean z = f6 < 0.0f;
        // A negative sweep runs backwards, so both angles are turned around.
        addOperation(arcDrawOperation, z ? (f5 + 180.0f) % 360.0f : f5, z ? (180.0f + f7) % 360.0f : f7);
        double endAngle = f7;
        // Point on the ellipse inscribed in the bounds, at the end angle. Bounds (0, 0, 100, 100),
        // start 0 and sweep 90 give about (50, 100).
        setCurrentX(((f + f3) * 0.5f) + (((f3 - f) / 2.0f) * (float) Math.cos(Math.toRadians(endAngle))));
        setCurrentY(((f2 + f4) * 0.5f) + (((f4 - f2) / 2.0f) * (float) Math.sin(Math.toRadians(endAngle))));
    }

    /**
     * Turns the heading forwards modulo 360 with a zero-size arc at the current point. From 270 to
     * 90 is 180, which is added. From 0 to 270 is 270, so nothing is added and currentAngle stays.
     * An f exactly 360 apart adds a zero sweep. Sweeps never reach segments.
     */
    public final void sweepTo(float f) {
        if (this.getCurrentAngle() != f) {
            float sweep = (f - this.getCurrentAngle() + 360.0f) % 360.0f;
            // Only sweeps of at most 180 degrees are added.
            if (!(sweep > 180.0f)) {
                ArcSegment arcSegment = new ArcSegment(this.getCurrentX(), this.getCurrentY(), this.getCurrentX(), this.getCurrentY());
                arcSegment.setStartAngle(this.getCurrentAngle());
                arcSegment.setSweepAngle(sweep);
                this.operations.add(new ArcDrawOperation(arcSegment));
                this.setCurrentAngle(f);
            }
        }
    }

    /**
     * Order matters: turn to the entry angle, add the operation, then record its exit angle for
     * the next call.
     */
    public final void addOperation(DrawOperation drawOperation, float f, float f2) {
        sweepTo(f);
        this.operations.add(drawOperation);
        setCurrentAngle(f2);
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
    public void lineTo(float f, float f2) {
        LineSegment lineSegment = new LineSegment();
        lineSegment.endX = f;
        lineSegment.endY = f2;
        this.segments.add(lineSegment);
        LineDrawOperation lineDrawOperation = new LineDrawOperation(lineSegment, this.getCurrentX(), this.getCurrentY());
        addOperation(lineDrawOperation, lineDrawOperation.getAngle() + 270.0f, lineDrawOperation.getAngle() + 270.0f);
        this.setCurrentX(f);
        this.setCurrentY(f2);
    }

    /**
     * Target equals the starting heading of 270.
     */
    public void moveTo(float f, float f2) {
        reset(f, f2, 270.0f, 0.0f);
    }

    /**
     * The target is f3 plus f4 modulo 360; 270 and 180 give 90.
     */
    public void reset(float f, float f2, float f3, float f4) {
        setStartX(f);
        setStartY(f2);
        setCurrentX(f);
        setCurrentY(f2);
        setCurrentAngle(f3);
        setTargetAngle((f3 + f4) % 360.0f);
        this.segments.clear();
        this.operations.clear();
        this.closed = false;
    }

    public final void setCurrentAngle(float f) {
        this.currentAngle = f;
    }

    public final void setTargetAngle(float f) {
        this.targetAngle = f;
    }

    public final void setCurrentX(float f) {
        this.currentX = f;
    }

    public final void setCurrentY(float f) {
        this.currentY = f;
    }

    public final void setStartX(float f) {
        this.startX = f;
    }

    public final void setStartY(float f) {
        this.startY = f;
    }
}
