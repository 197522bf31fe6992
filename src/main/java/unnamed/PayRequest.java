package unnamed;

/**
 * One SMS payment: the text sent to the destination, in as many messages as it has parts.
 */
public class PayRequest {
    String destination;
    String content;
    int parts;
    String description;
    int fee;
    String freeCode;
    boolean free;

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParts(int parts) {
        this.parts = parts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The fee of each part. */
    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setFreeCode(String freeCode) {
        this.freeCode = freeCode;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Fee per part times parts: a fee of 2 sent in 3 parts totals 6, and zero parts totals zero.
     */
    public int getTotalFee() {
        return fee * parts;
    }
}
