/*
 * Chooses turn-guidance output for a route maneuver from a rules tree held in root, which setRoot
 * must supply before any lookup. Each lookup reads the maneuver's navigation position, turn code
 * and stack code from RouteManeuvers. It then picks a named section among root's children and the
 * best-scoring instruction element inside it. findImageId walks that instruction down to an image
 * element and returns its id, while resolveSection hands the instruction's children, with this
 * evaluator, to a fresh InstructionRenderer. applyRule interprets conditional and sound elements,
 * recursing through processChildren with a possibly shifted maneuver index, and evaluateEqual and
 * its helpers compare named route properties.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class TurnGuidanceEvaluator {
/**
 * Rules tree whose direct children hold the section elements and the turn-sounds and
 * transition-sounds lists. It is null until setRoot runs, and every lookup dereferences it.
 */
private Node root;

public TurnGuidanceEvaluator() {
}

/**
 * Returns null when the image section, a matching instruction or an image element is missing. It
 * also returns null when anything throws, because every exception is logged here and never reaches
 * the caller.
 */
public final String findImageId(int maneuverIndex, boolean jam, RouteManeuvers rm) {
    String imageId = null;
    try {
        int turnType = getTurnType(rm, maneuverIndex);
        byte[] tcode = getTcodeBytes(rm, maneuverIndex);
        byte[] scode = getScodeBytes(rm, maneuverIndex);
        
        // Images always come from the section named image. An unset root surfaces here as a
        // NullPointerException, which the catch below turns into a null result.
        Node section = findSection("image");
        if (section != null) {
            Node instruction = findInstructionElement(section, turnType, tcode, scode);
            if (instruction != null) {
                // Side-of-road branches under the chosen instruction are resolved for the same
                // maneuver index.
                Node imageElement = findImageElement(maneuverIndex, instruction, rm);
                if (imageElement != null) {
                    imageId = XmlUtil2.getTextOrEmpty(imageElement, "id");
                }
            }
        }
    } catch (Exception ex) {
        DebugLog.logThrowable(ex, 1024L, (byte) 4);
    }
    return imageId;
}

/**
 * Unlike findImageId, nothing here catches exceptions, so a failure during rendering reaches the
 * caller. Null means the section or a matching instruction was not found.
 */
public final FormattedTextList resolveSection(int maneuverIndex, boolean displayingNextManeuver, boolean activeTurn, String sectionName, RouteManeuvers rm) {
    
    int turnType = getTurnType(rm, maneuverIndex);
    byte[] tcode = getTcodeBytes(rm, maneuverIndex);
    byte[] scode = getScodeBytes(rm, maneuverIndex);

    Node sectionNode = findSection(sectionName);
    if (sectionNode != null) {
        Node instruction = findInstructionElement(sectionNode, turnType, tcode, scode);
        if (instruction != null) {
            // A new renderer per call keeps segments from earlier calls out of the result.
            InstructionRenderer renderer = new InstructionRenderer();
            this.processChildren(instruction, renderer, displayingNextManeuver, maneuverIndex, activeTurn, rm);
            return renderer.getSegments();
        }
    }

    return null;
}
   
/**
 * Dispatches on the element name. A condition that holds processes the element's children with the
 * same flags, while next, next-named and next-significant process them against another maneuver
 * index. An element name not listed here produces nothing.
 */
public final void applyRule(Node element, final InstructionRenderer renderer, final boolean bLookahead, final int currentIndex, final boolean bTransition, final RouteManeuvers rm) {
    try {
        String eleName = element.getName();
        if (eleName.equals("if")) {
            byte[] tcode = getTcodeBytes(rm, currentIndex);
            byte[] scode = getScodeBytes(rm, currentIndex);
            // The next attribute is tested against the following maneuver's turn code. An index of
            // -3 looks up maneuver 0 instead of adding one.
            byte[] next = getTcodeBytes(rm, currentIndex != -3 ? currentIndex + 1 : 0);
            byte[] abTurn = XmlUtil2.getBytes(element, "turn");
            byte[] abStackNext = XmlUtil2.getBytes(element, "stacknext");
            byte[] abNext = XmlUtil2.getBytes(element, "next");
            
            // An empty attribute is passed to indexOfBytes as null, and the code treats any
            // nonzero result as a match. All three tests must pass for the children to run.
            if (TextUtil.indexOfBytes(abTurn.length > 0 ? abTurn : null, tcode) != 0 && TextUtil.indexOfBytes(abStackNext.length > 0 ? abStackNext : null, scode) != 0 && TextUtil.indexOfBytes(abNext.length > 0 ? abNext : null, next) != 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-start-name")) {
            Place2 start = rm.getStart();
            if (start != null && start.getName() != null && start.getName().length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-start-phonenum")) {
            Place2 start = rm.getStart();
            // Only the first phone number is checked, so an empty first number fails even if later
            // ones are set.
            if (start != null && start.getPhoneNumberCount() > 0 && start.getPhoneNumber(0).getNumber().length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-destination-name")) {
            Place2 dest = rm.getDestination();
            if (dest != null && dest.getName() != null && dest.getName().length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-destination-phonenum")) {
            Place2 dest = rm.getDestination();
            if (dest != null && dest.getPhoneNumberCount() > 0 && dest.getPhoneNumber(0).getNumber().length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-oname")) {
            // Null and empty names both fail this test and the name tests that follow.
            String oname = rm.getOName(currentIndex);
            if (oname != null && oname.length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-dname")) {
            String dname = rm.getDName(currentIndex);
            if (dname != null && dname.length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-dname-base")) {
            String dnameBase = rm.getDNameBase(currentIndex);
            if (dnameBase != null && dnameBase.length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-aname")) {
            String aname = rm.getAName(currentIndex);
            if (aname != null && aname.length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-aname-base")) {
            String anameBase = rm.getANameBase(currentIndex);
            if (anameBase != null && anameBase.length() > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("next")) {
            // Children see the following maneuver, and nested next elements keep adding one with
            // no bounds check here.
            this.processChildren(element, renderer, bLookahead, currentIndex + 1, bTransition, rm);
        } else if (eleName.equals("if-equal")) {
            // evaluateEqual yields false for unknown names and failed lookups, so if-not-equal
            // processes its children in those cases.
            if (this.evaluateEqual(element, currentIndex, rm)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-equal")) {
            if (!this.evaluateEqual(element, currentIndex, rm)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-stack")) {
            // getScodeBytes gives null for positions 7 to 10 and 13 to 15, so for those if-stack
            // fails and if-not-stack passes whatever the stack code is.
            byte[] scode = getScodeBytes(rm, currentIndex);
            if (scode != null && scode.length > 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-stack")) {
            byte[] scode = getScodeBytes(rm, currentIndex);
            if (scode == null || scode.length == 0) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("turn-sound")) {
            boolean trafficSound = false;
            // Only the nearest enclosing section counts. The loop stops at the first section
            // ancestor whether or not it is named traffic.
            for(Node temp = element.getParent(); temp != null; temp = temp.getParent()) {
                if (temp.getName().equals("section")) {
                    if (XmlUtil2.getText(temp, "name").equals("traffic")) {
                        trafficSound = true;
                    }
                    break;
                }
            }
            if (!trafficSound) {
                // Otherwise, an instruction ancestor whose turn attribute starts with TI or TC
                // also selects the traffic turn code.
                for(Node temp = element.getParent(); temp != null; temp = temp.getParent()) {
                    if (temp.getName().equals("instruction") && (XmlUtil2.getText(temp, "turn").startsWith("TI") || XmlUtil2.getText(temp, "turn").startsWith("TC"))) {
                        trafficSound = true;
                        break;
                    }
                }
            }
            // The raw getNavPosition result is used, so a zero position skips the sound instead of
            // becoming 2 as in getTurnType. A NavException2 from it goes to the catch below.
            int turnType = rm.getNavPosition(currentIndex);
            byte[] tcode = getTcodeBytes(rm, currentIndex);
            if (trafficSound) {
                // The traffic turn code replaces the maneuver's own turn code entirely for
                // matching.
                tcode = rm.getTrafficTurnCode().getBytes();
            }
            if (tcode != null && tcode.length > 0 && turnType != 0) {
                byte[] b_temp = XmlUtil2.getBytes(element, "pos");
                // Without a pos attribute, the position name comes from getTurnCodeBytes. For
                // example, position 5 gives turn, which must then match a definition's pos list,
                // and a position outside 2 to 15 yields null.
                byte[] b_pos = b_temp.length != 0 ? b_temp : getTurnCodeBytes(turnType);
                Node turnSounds = XmlUtil.findChild(this.root, "turn-sounds");
                if (turnSounds != null) {
                    // Definitions are tried in document order, and only the first one matching
                    // both pos and turn is rendered.
                    for(Enumeration er = turnSounds.getChildren(); er.hasMoreElements();) {
                        Node temp = (Node)er.nextElement();
                        byte[] ab_pos = XmlUtil2.getBytes(temp, "pos");
                        byte[] ab_turn = XmlUtil2.getBytes(temp, "turn");
                        if (temp.getName().equals("define-turn-sound") && TextUtil.indexOfBytes(ab_pos.length > 0 ? ab_pos : null, b_pos) != 0 && TextUtil.indexOfBytes(ab_turn.length > 0 ? ab_turn : null, tcode) != 0) {
                            this.processChildren(temp, renderer, bLookahead, currentIndex, bTransition, rm);
                            break;
                        }
                    }
                }
            }
        } else if (eleName.equals("stack-sound")) {
            // Same lookup as turn-sound, but matched on the stack code and with no traffic
            // override.
            int turnType = rm.getNavPosition(currentIndex);
            byte[] scode = getScodeBytes(rm, currentIndex);
            if (scode != null && scode.length > 0 && turnType != 0) {
                byte[] b_temp = XmlUtil2.getBytes(element, "pos");
                byte[] b_pos = b_temp != null && b_temp.length != 0 ? b_temp : getTurnCodeBytes(turnType);
                Node turnSounds = XmlUtil.findChild(this.root, "turn-sounds");
                if (turnSounds != null) {
                    for(Enumeration er = turnSounds.getChildren(); er.hasMoreElements();) {
                        Node temp = (Node)er.nextElement();
                        byte[] ab_pos = XmlUtil2.getBytes(temp, "pos");
                        byte[] ab_turn = XmlUtil2.getBytes(temp, "turn");
                        if (temp.getName().equals("define-turn-sound") && TextUtil.indexOfBytes(ab_pos.length > 0 ? ab_pos : null, b_pos) != 0 && TextUtil.indexOfBytes(ab_turn.length > 0 ? ab_turn : null, scode) != 0) {
                            this.processChildren(temp, renderer, bLookahead, currentIndex, bTransition, rm);
                            break;
                        }
                    }
                }
            }
        } else if (eleName.equals("transition-sound")) {
            // Transition sounds come from the separate transition-sounds list and are matched on
            // the turn code.
            int turnType = rm.getNavPosition(currentIndex);
            byte[] tcode = getTcodeBytes(rm, currentIndex);
            if (tcode != null && tcode.length > 0 && turnType != 0) {
                byte[] b_temp = XmlUtil2.getBytes(element, "pos");
                byte[] b_pos = b_temp != null && b_temp.length != 0 ? b_temp : getTurnCodeBytes(turnType);
                Node turnSounds = XmlUtil.findChild(this.root, "transition-sounds");
                if (turnSounds != null) {
                    for(Enumeration er = turnSounds.getChildren(); er.hasMoreElements();) {
                        Node temp = (Node)er.nextElement();
                        byte[] ab_pos = XmlUtil2.getBytes(temp, "pos");
                        byte[] ab_turn = XmlUtil2.getBytes(temp, "turn");
                        if (temp.getName().equals("define-transition-sound") && TextUtil.indexOfBytes(ab_pos.length > 0 ? ab_pos : null, b_pos) != 0 && TextUtil.indexOfBytes(ab_turn.length > 0 ? ab_turn : null, tcode) != 0) {
                            this.processChildren(temp, renderer, bLookahead, currentIndex, bTransition, rm);
                            break;
                        }
                    }
                }
            }
        } else if (eleName.equals("stack-transition-sound")) {
            // Stack variant of transition-sound, matching define-transition-sound entries on the
            // stack code.
            int turnType = rm.getNavPosition(currentIndex);
            byte[] scode = getScodeBytes(rm, currentIndex);
            if (scode != null && scode.length > 0 && turnType != 0) {
                byte[] b_temp = XmlUtil2.getBytes(element, "pos");
                byte[] b_pos = b_temp != null && b_temp.length != 0 ? b_temp : getTurnCodeBytes(turnType);
                Node turnSounds = XmlUtil.findChild(this.root, "transition-sounds");
                if (turnSounds != null) {
                    for(Enumeration er = turnSounds.getChildren(); er.hasMoreElements();) {
                        Node temp = (Node)er.nextElement();
                        byte[] ab_pos = XmlUtil2.getBytes(temp, "pos");
                        byte[] ab_turn = XmlUtil2.getBytes(temp, "turn");
                        if (temp.getName().equals("define-transition-sound") && TextUtil.indexOfBytes(ab_pos.length > 0 ? ab_pos : null, b_pos) != 0 && TextUtil.indexOfBytes(ab_turn.length > 0 ? ab_turn : null, scode) != 0) {
                            this.processChildren(temp, renderer, bLookahead, currentIndex, bTransition, rm);
                            break;
                        }
                    }
                }
            }
        } else if (eleName.equals("if-unnamed")) {
            // A NavException2 from isUnnamed, here or in the branches below, ends up in the catch
            // at the bottom.
            if (rm.isUnnamed(currentIndex)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-unnamed")) {
            if (!rm.isUnnamed(currentIndex)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-toward-name")) {
            if (rm.isTowardName(currentIndex)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-toward-name")) {
            if (!rm.isTowardName(currentIndex)) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-next-named")) {
            // findNextUnnamed returns -1 only when isUnnamed throws. This therefore tests whether
            // some maneuver at or after currentIndex with isUnnamed false was reached.
            if (findNextUnnamed(rm, currentIndex) != -1) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-next-named")) {
            if (findNextUnnamed(rm, currentIndex) == -1) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("next-named")) {
            int namedIndex = findNextUnnamed(rm, currentIndex);
            if (namedIndex != -1) {
                // Children run at the found index, which equals currentIndex when that maneuver
                // already has isUnnamed false.
                this.processChildren(element, renderer, bLookahead, namedIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-lookahead")) {
            if (bLookahead) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-lookahead")) {
            if (!bLookahead) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-next-named-dist-lt-max")) {
            // The sum is compared with <=, so a total equal to the maximum passes. For example,
            // distances 120 and 80 against a maximum of 200 give 200, and the children run.
            if (sumDistance(rm, currentIndex) <= rm.getMaxDistance()) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-navigating")) {
            if (rm.isNavigating()) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-not-navigating")) {
            if (!rm.isNavigating()) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-ferry-on-route")) {
            if (rm.isFerryOnRoute()) {
               this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("if-show-speed-camera")) {
            if(rm.isShowSpeedCamera()) {
                this.processChildren(element, renderer, bLookahead, currentIndex, bTransition, rm);
            }
        } else if (eleName.equals("next-significant")) {
            // A -1 from getNextSignificant skips the children.
            int nextIndex = rm.getNextSignificant(currentIndex);
            if (nextIndex != -1) {
                this.processChildren(element, renderer, bLookahead, nextIndex, bTransition, rm);
            }
        }
    } catch (NavException2 ex) {
        // NavException2 is rethrown only when rm asks for it. Otherwise it is logged and the rest
        // of this rule is abandoned.
        if (rm.isThrowOnError()) {
            throw ex;
        } else {
            DebugLog.logThrowable(ex, 1024L, (byte) 2);
        }
    }
}

private void processChildren(Node element, final InstructionRenderer renderer, final boolean bLookahead, final int currentIndex, final boolean bTransition, final RouteManeuvers rm) {
    // The loop body is empty. The update clause hands each child, in document order, to
    // renderer.processElement together with this evaluator.
    for(Enumeration children = element.getChildren(); children.hasMoreElements(); renderer.processElement((Node)children.nextElement(), renderer, bLookahead, currentIndex, bTransition, rm, this)) {
        ;
    }
}

/**
 * Stores the Node that dom.get() returns, and the cast fails if the source holds any other type. A
 * null source is rejected before root is touched, so any earlier root stays in place.
 */
public final void setRoot(ObjectSource dom) {
    if (dom == null) {
        throw new IllegalArgumentException("element is null");
    } else {
        this.root = (Node)dom.get();
    }
}

/**
 * Only direct children of root are searched. When several sections share a name, the first one
 * wins.
 */
private Node findSection(String name) {
    for(Enumeration children = this.root.getChildren(); children.hasMoreElements();) {
        Node container = (Node)children.nextElement();
        if (container.getName().equals("section") && XmlUtil2.getText(container, "name").equals(name)) {
            return container;
        }
    }
    return null;
}

// Descends into the side-of-road conditions that apply until an image element is found.
private Node findImageElement(final int maneuverIndex, final Node parent, final RouteManeuvers rm) {
    Node node = parent;
    while(node != null) {
        Node scanned = node;
        // Each pass scans node's children in order and returns an image child at once. The first
        // side-traffic condition that fits this maneuver stops the scan and becomes the next node
        // to scan, so later children are never examined.
        for(Enumeration children = node.getChildren(); children.hasMoreElements();) {
            node = (Node)children.nextElement();
            if (node.getName().equals("image")) {
                return node;
            }
            if (node.getName().equals("if-left-side-traffic")) {
                if (!rm.isRightSideTraffic(maneuverIndex)) break;
            } else if (node.getName().equals("if-right-side-traffic") && rm.isRightSideTraffic(maneuverIndex)) {
                break;
            }
        }
        // After the scan, node is the last child examined. Descending goes on only if that child
        // is a fitting side-traffic condition. For example, with right-side traffic and children
        // if-left-side-traffic then if-right-side-traffic, the second child is entered and an
        // image inside it is returned.
        if (node == scanned || node == null || !node.getName().equals("if-left-side-traffic") && !node.getName().equals("if-right-side-traffic")
                || node.getName().equals("if-left-side-traffic") && rm.isRightSideTraffic(maneuverIndex)
                || node.getName().equals("if-right-side-traffic") && !rm.isRightSideTraffic(maneuverIndex)) {
            return null;
        }
    }
    return null;
}

/**
 * Adds the distance of indexStart and of each following maneuver up to and including the index
 * from findNextUnnamed. If that index is -1, only the first distance counts. A NavException2
 * partway through keeps the partial sum.
 */
private double sumDistance(final RouteManeuvers rm, int indexStart) throws NavException2 {
    // This first distance sits outside the try, so a NavException2 here propagates to the caller.
    double sum = rm.getDistance(indexStart);
    // Example: starting at 3 with maneuvers 3 and 4 unnamed and 5 not, indexEnd is 5 and the sum
    // covers distances 3, 4 and 5. If maneuver 3 is not unnamed, indexEnd is 3 and the loop does
    // not run.
    final int indexEnd = findNextUnnamed(rm, indexStart);
    ++indexStart;
    while(indexStart <= indexEnd) {
        try {
            sum += rm.getDistance(indexStart);
        } catch (NavException2 ex) {
            break;
        }
        ++indexStart;
    }
    return sum;
}

/**
 * Scores each instruction child as its turn attribute matched against tcode, doubled, plus its
 * stacknext attribute matched against scode. An empty attribute is passed as null, and a zero
 * result disqualifies the instruction. Only instructions whose pos list is empty or matches the
 * position name for turn are scored. The highest total wins, ties go to the earliest, and a total
 * of 9 stops the scan; for example, results 1 and 2 give 2 + 2 = 4.
 */
private Node findInstructionElement(final Node parent, final int turn, final byte[] tcode, final byte[] scode) {
    int score = 0;
    Node result = null;
    for(Enumeration children = parent.getChildren(); children.hasMoreElements();) {
        Node container = (Node)children.nextElement();
        if (container != null && "instruction".equals(container.getName())) {
            byte[] abTurnC = getNonEmptyBytes(container, "turn");
            // A zero turn match skips the instruction before its pos attribute is even read.
            int turnScore = TextUtil.indexOfBytes(abTurnC, tcode) << 1;
            if (turnScore == 0) {
                continue;
            }
            byte[] abPos = XmlUtil2.getBytes(container, "pos");
            byte[] abTCode = getTurnCodeBytes(turn);
            // A non-empty pos with a turn type that getTurnCodeBytes cannot name also rejects the
            // instruction.
            if (abPos == null || abPos.length <= 0 || abTCode != null && TextUtil.indexOfBytes(abPos, abTCode) != 0) {
                byte[] abStackNextC = getNonEmptyBytes(container, "stacknext");
                int stackScore = TextUtil.indexOfBytes(abStackNextC, scode);
                if (turnScore != 0 && stackScore != 0 && turnScore + stackScore > score) {
                    result = container;
                    score = turnScore + stackScore;
                }

                // This check sits inside the pos branch, so only a scored instruction can end the
                // scan early.
                if (score == 9) {
                    break;
                }
            }
        }
    }
    return result;
}

/**
 * Returns the first index at or after indexStart whose maneuver is not unnamed. It returns -1 when
 * isUnnamed throws NavException2 before such a maneuver is found.
 */
private static int findNextUnnamed(final RouteManeuvers rm, int indexStart) {
    try {
        while(rm.isUnnamed(indexStart)) {
            ++indexStart;
        }
    } catch (NavException2 ignored) {
        return -1;
    }
    return indexStart;
}

/**
 * Positions 7, 8, 9, 10, 13, 14 and 15 get no stack code and return null, as does a failed
 * getStackCode. A failed getNavPosition leaves 0, and the stack code is then still looked up.
 */
private static byte[] getScodeBytes(final RouteManeuvers rm, final int index) {
    byte[] abStackCode = null;
    int turnCode = 0;
    try {
        turnCode = rm.getNavPosition(index);
    } catch (NavException2 ignored) {}

    if (turnCode != 7 && turnCode != 8 && turnCode != 9 && turnCode != 15 && turnCode != 13 && turnCode != 14 && turnCode != 10) {
        try {
            abStackCode = rm.getStackCode(index).getBytes();
        } catch (NavException2 ignored) {}
    }
    return abStackCode;
}

/**
 * Reports position 0, which is also the result when getNavPosition throws, as 2, the position
 * getTurnCodeBytes names continue.
 */
private static int getTurnType(final RouteManeuvers rm, final int index) {
    int turnCode = 0;

    try {
        turnCode = rm.getNavPosition(index);
    } catch (NavException2 ignored) {
    }

    if (turnCode == 0) {
        turnCode = 2;
    }

    return turnCode;
}

/**
 * Turn-code counterpart of getScodeBytes, with the same excluded positions and null results. The
 * string is encoded with the platform default charset.
 */
private static byte[] getTcodeBytes(final RouteManeuvers rm, final int index) {
    byte[] abTurnCode = null;
    int turnCode = 0;
    try {
        turnCode = rm.getNavPosition(index);
    } catch (NavException2 ignored) {}

    if (turnCode != 7 && turnCode != 8 && turnCode != 9 && turnCode != 15 && turnCode != 13 && turnCode != 14 && turnCode != 10) {
        try {
            abTurnCode = rm.getTurnCode(index).getBytes();
        } catch (NavException2 ignored) {}
    }
    return abTurnCode;
}

/**
 * Positions outside 2 to 15 give null. The returned arrays are shared across calls, so a caller
 * writing into one would change it for every later lookup.
 */
private static byte[] getTurnCodeBytes(final int iManeuver) {
    byte[] ret = null;
    switch(iManeuver) {
      case 2: ret = continueBytes; break;
      case 3: ret = showTurnBytes; break;
      case 4: ret = prepareBytes; break;
      case 5: ret = turnBytes; break;
      case 6: ret = pastTurnBytes; break;
      case 7: ret = recalcBytes; break;
      case 8: ret = softRecalcBytes; break;
      case 9: ret = recalcConfirmBytes; break;
      case 10: ret = recalcTrafficBytes; break;
      case 11: ret = trafficCongestionBytes; break;
      case 12: ret = trafficIncidentBytes; break;
      case 13: ret = trafficAlertBytes; break;
      case 14: ret = trafficDelayBytes; break;
      case 15: ret = calcBytes;
    }

    return ret;
}

/**
 * Converts an empty attribute to null, so indexOfBytes receives null instead of a zero-length
 * pattern.
 */
private static byte[] getNonEmptyBytes(final Node element, final String name) {
    byte[] abTurnC = XmlUtil2.getBytes(element, name);
    return abTurnC.length > 0 ? abTurnC : null;
}

/**
 * The category is chosen only by s1. s2 is then resolved by that category's getter, so s1 "dist"
 * can be compared with s2 "maxdist". An s1 outside the listed names gives false. Any NavException2,
 * including an invalid s2, also gives false.
 */
private boolean evaluateEqual(final Node element, final int currentIndex, final RouteManeuvers rm) {
    final String s1 = XmlUtil2.getText(element, "s1");
    final String s2 = XmlUtil2.getText(element, "s2");
    // Examples: s1 oname with s2 dname compares two names of the current maneuver. s1 navigating
    // matches no branch and gives false, although navigating is accepted as s2 after unnamed.
    return s1.equals("dist") || s1.equals("mdist") || s1.equals("tripdist") ? this.isSameDistance(currentIndex, s1, s2, rm) : (
        s1.equals("triptime") || s1.equals("navpos") ? this.isSameTime(currentIndex, s1, s2, rm) : (
            s1.equals("cardinal") || s1.equals("oname") || s1.equals("dname") || s1.equals("aname") || s1.equals("tcode") || s1.equals("scode") ? this.isSameText(currentIndex, s1, s2, rm) : (
                s1.equals("start") || s1.equals("destination") ? isSameLocation(s1, s2, rm) : (
                    s1.equals("unnamed") ? this.isSameBoolProperty(currentIndex, s1, s2, rm) : false))));
  }

   /**
    * Compares the two doubles with ==, so only exactly equal values match. A NavException2 from
    * either lookup leaves false.
    */
   private boolean isSameDistance(int currentIndex, String s1, String s2, RouteManeuvers rm) {
        boolean ret = false;

        try {
            ret = getDistanceValue(rm, s1, currentIndex) == getDistanceValue(rm, s2, currentIndex);
        } catch (NavException2 ignored) {
        }

        return ret;
    }

   /**
    * maxdist, aheaddist, tripremaindist and stackdist can arrive here only as s2, since
    * evaluateEqual routes s1 to this getter only for its distance names. Any unknown name throws
    * NavException2, which the caller turns into false.
    */
   private static double getDistanceValue(final RouteManeuvers rm, final String name, final int currentIndex) throws NavException2 {
        double ret;
        if (name.equals("dist")) {
            ret = rm.getDistance(currentIndex);
        } else if (name.equals("mdist")) {
            ret = rm.getManeuverDistance(currentIndex);
        } else if (name.equals("maxdist")) {
            ret = rm.getMaxDistance();
        } else if (name.equals("aheaddist")) {
            ret = rm.getAheadDistance(currentIndex);
        } else if (name.equals("tripremaindist")) {
            ret = rm.getTripRemainingDistance();
        } else {
            if (!name.equals("stackdist")) {
                throw new NavException2("invalid name");
            }
            ret = rm.getStackDistance();
        }
        return ret;
    }

   private static long getTimeValue(RouteManeuvers rm, String name, int currentIndex) throws NavException2 {
        long ret;
        if (name.equals("triptime")) {
            ret = rm.getTripTime();
        } else if (name.equals("navpos")) {
            // The int position is widened to long so it compares like the other values in this
            // category. step, totalsteps and tripremaintime are reachable only as s2.
            ret = rm.getNavPosition(currentIndex);
        } else if (name.equals("step")) {
            ret = rm.getStep(currentIndex);
        } else if (name.equals("totalsteps")) {
            ret = rm.getTotalSteps(currentIndex);
        } else {
            if (!name.equals("tripremaintime")) {
                throw new NavException2("invalid name");
            }
            ret = rm.getTripRemainingTime();
        }
        return ret;
    }

   private boolean isSameTime(int currentIndex, String s1, String s2, RouteManeuvers rm) {
        boolean ret = false;

        try {
            ret = getTimeValue(rm, s1, currentIndex) == getTimeValue(rm, s2, currentIndex);
        } catch (NavException2 ignored) {
        }

        return ret;
     }

   private boolean isSameText(int currentIndex, String s1, String s2, RouteManeuvers rm) {
        boolean ret = false;

        try {
            // A null from either getter counts as equal only to another null.
            String v1 = getStringProperty(rm, s1, currentIndex);
            String v2 = getStringProperty(rm, s2, currentIndex);
            ret = v1 == null ? v2 == null : v1.equals(v2);
        } catch (NavException2 ignored) {
        }

        return ret;
    }

   /**
    * dname-base and aname-base are valid only as s2, because evaluateEqual never routes them as
    * s1.
    */
   private static String getStringProperty(RouteManeuvers rm, String name, int currentIndex) throws NavException2 {
        String ret;
        if (name.equals("cardinal")) {
            ret = rm.getCardinal(currentIndex);
         } else if (name.equals("oname")) {
            ret = rm.getOName(currentIndex);
        } else if (name.equals("dname")) {
           ret = rm.getDName(currentIndex);
        } else if (name.equals("dname-base")) {
           ret = rm.getDNameBase(currentIndex);
        } else if (name.equals("aname")) {
            ret = rm.getAName(currentIndex);
        } else if (name.equals("aname-base")) {
            ret = rm.getANameBase(currentIndex);
        } else if (name.equals("tcode")) {
            ret = rm.getTurnCode(currentIndex);
        } else {
            if (!name.equals("scode")) {
                throw new NavException2("invalid name");
            }
          ret = rm.getStackCode(currentIndex);
        }

        return ret;
    }

   /**
    * A name other than start or destination leaves its place null. Comparing start with an unknown
    * s2 is therefore true exactly when the start is null. Two non-null places compare with
    * Place2.equals, and one null against one non-null gives false.
    */
   private static boolean isSameLocation(String s1, String s2, RouteManeuvers rm) {
        boolean ret = false;

        try {
            Place2 p1 = null;
            if (s1.equals("start")) {
                p1 = rm.getStart();
            } else if (s1.equals("destination")) {
                p1 = rm.getDestination();
            }

            Place2 p2 = null;
            if (s2.equals("start")) {
                p2 = rm.getStart();
            } else if (s2.equals("destination")) {
                p2 = rm.getDestination();
            }

            if (p1 == null && p2 == null) {
                ret = true;
            } else if (p1 != null && p2 != null) {
                ret = p1.equals(p2);
            }
        } catch (NavException2 ignored) {
        }

       return ret;
    }

   private boolean isSameBoolProperty(int currentIndex, String s1, String s2, RouteManeuvers rm) {
        boolean ret = false;

        try {
            ret = getBoolProperty(rm, s1, currentIndex) == getBoolProperty(rm, s2, currentIndex);
        } catch (NavException2 ignored) {
        }

        return ret;
    }

   /**
    * navigating can only be reached as s2. For example, s1 unnamed with s2 navigating tests
    * whether the current maneuver's unnamed flag equals the navigating state.
    */
   private static boolean getBoolProperty(RouteManeuvers maneuvers, String name, int currentIndex) throws NavException2 {
        boolean ret;
        if (name.equals("unnamed")) {
            ret = maneuvers.isUnnamed(currentIndex);
        } else {
            if (!name.equals("navigating")) {
                throw new NavException2("invalid name");
            }

            ret = maneuvers.isNavigating();
        }

        return ret;
    }

  /**
   * Position names returned by getTurnCodeBytes. They are encoded once with the platform default
   * charset and matched byte-wise against pos attributes.
   */
  private static final byte[] continueBytes = "continue".getBytes();
  private static final byte[] showTurnBytes = "show-turn".getBytes();
  private static final byte[] prepareBytes = "prepare".getBytes();
  private static final byte[] turnBytes = "turn".getBytes();
  private static final byte[] pastTurnBytes = "past-turn".getBytes();
  private static final byte[] recalcBytes = "recalc".getBytes();
  private static final byte[] softRecalcBytes = "soft-recalc".getBytes();
  private static final byte[] recalcConfirmBytes = "recalc-confirm".getBytes();
  private static final byte[] recalcTrafficBytes = "recalc-traffic".getBytes();
  private static final byte[] trafficCongestionBytes = "traffic-congestion".getBytes();
  private static final byte[] trafficIncidentBytes = "traffic-incident".getBytes();
  private static final byte[] trafficAlertBytes = "traffic-alert".getBytes();
  private static final byte[] trafficDelayBytes = "traffic-delay".getBytes();
  private static final byte[] calcBytes = "calc".getBytes();
}
