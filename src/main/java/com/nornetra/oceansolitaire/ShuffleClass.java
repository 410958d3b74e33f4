package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

import java.util.Random;

/**
 * Builds a deal for one level: distinct cards for the deck layout, a starter center card, and a
 * stash made by simulating play so the deck can always be cleared. Card ints run 0..51; wild codes
 * are negative.
 */
public class ShuffleClass {
    private static final boolean debug = false;
    /**
     * Marks an empty wild slot; it lies outside both 0..51 and the negative wild codes.
     */
    private static final int none = 999;
    private static final int ingamewildnum = 3; // number of wild card slots per game
    public static final int startcardscore = 100; // starting score per card
    private static final int cardscoreincrement = 10; // score increment per card played

    /**
     * Nonzero once card n has gone into the deck, center or stash, so no card is dealt twice.
     */
    private int[] used = new int [CardTable.cardsperdeck];

    /**
     * Indexed like deck.card; value is n%13 and suit is n/13.
     */
    public int[] deckint = new int[CardTable.cardsperdeck];
    public int centerint = 0;
    public int[] stashint = new int[CardTable.cardsperdeck];

    public int layouth;
    public int layoutw;

    private boolean gameover = false;
    private boolean failure = false;

    private int stashindex = 0;

    private int layoutminh; // how far cards reach below ylayout
    private int layoutminw; // how far cards reach left of xlayout

    private int xlayout;
    private int ylayout;

    public int totalscore;

    private int scorepercard = startcardscore;

    private int[] ingamewild = new int[ingamewildnum];

    private Random rand;

    private SharedVariables var;

    public ShuffleClass(SharedVariables mvar) {
        var = mvar;

        rand = new Random();
    }

    // pick wild cards to use during this game
    public void pickWilds () {
        int windex = 0;
        for (int w=0;w<ingamewildnum;w++)
            ingamewild[w] = none;

        // Wilds start at level 10. Each roll is independent, so 0 to 3 slots fill in this order
        // and windex never passes ingamewildnum. nextInt(100) > 80 hits 19 of 100 values; > 85
        // hits 14.
        if (var.levelnumber > 9) {
            if (rand.nextInt(100) > 80) // Randomly pick Rainbow Wild
                ingamewild[windex++] = CardTable.wildexpand;
            if (rand.nextInt(100) > 85) // Randomly pick Color Wild
                ingamewild[windex++] = CardTable.wildleftright;
            if (rand.nextInt(100) > 85) // Randomly pick Suit Wild
                ingamewild[windex++] = CardTable.wilddownup;
        }

        // set that these wild cards are in action
        for (int w=0;w<ingamewildnum;w++)
            if (ingamewild[w] != none)
                var.table.setWildUsed(ingamewild[w]);




        // Tutorial wilds are only marked as used, not put in ingamewild, so setup places no wild
        // card for them.
        if (var.tutorialmode) {
            if (var.BasicGame.tutorial.puzzleid == 1) { // rainbow wild tutorial
                var.table.setWildUsed(CardTable.wildexpand);
            }
            if (var.BasicGame.tutorial.puzzleid == 2) { // color and suit wild tutorial
                var.table.setWildUsed(CardTable.wildleftright); // color wild
                var.table.setWildUsed(CardTable.wilddownup); // suit wild
            }

        }
    }

    // master function that finds rows/columns in the deck layout
    // and creates a playable game board, also setting up a stash of solvable needed cards
    public void setup () {
        // Retries the whole deal until the center and stash both succeed. Every pass clears the
        // tables and the used list first, so nothing carries over between attempts.
        failure = true;
        while (failure) {
            failure = false;
            var.table.center.reset();
            var.table.deck.reset();
            var.table.stash.reset();
            // clear used cards list
            reset();
            dealDeck();
            setupDeck();

            setCenter();

            // make stash and setup wild cards
            if (!failure) {
                // A negative diff appends that many matches for bottom-layer cards: 3 below level
                // 10, 1 for levels 10 to 29, none from level 30. Above level 40 the simulation
                // plays smarter.
                if (var.levelnumber < 30) {
                    if (var.levelnumber < 10)
                        setStash(-3, false, false);
                    else
                        setStash(-1, false, false);
                } else {
                    if (var.levelnumber > 40)
                        setStash(0, true, false);
                    else
                        setStash(0, false, false);
                }

                // Wilds go into deckint after the stash is built, so the simulated play never sees
                // them.
                for (int w=0;w<ingamewildnum;w++)
                    if (ingamewild[w] != none)
                        addWildCard(ingamewild[w]);

            }

            // if stash is empty of failed then try again to create deck and stash from scratch
        }

        // Integer division already floors. For example, 1270 / 100 = 12, which gives 1200.
        totalscore = (int) Math.floor(totalscore/startcardscore); // round score down to a multiple of startcardscore
        totalscore *= startcardscore;

    }

    // find a card in the deck to place this wildcard on and give to player
    private void addWildCard(int wval) {
        // A 40% chance to hit a random non-wild deck card; otherwise a card on the top layer.
        if (rand.nextInt(100) < 40) {
            // add to a random non-wild card of the deck
            int wc = 0;
            int wi = rand.nextInt(var.table.deck.activecards);
            // Gives up after activecards retries and uses the last pick even if it is a wild.
            while (deckint[wi] < 0 && wc < var.table.deck.activecards) {
                wi = rand.nextInt(var.table.deck.activecards);
                wc++;
            }
            deckint[wi] = wval;
            var.table.setWildUsed(wval); // put wild in deck
        } else {
            // try to insert wild in any card of the upper-most layer
            int max = var.table.deck.activecards-1; // index of the last card
            // setupDeck fills cards layer by layer, so the last card is on the top layer and that
            // layer is a contiguous run at the end.
            int wlayer = var.table.deck.card[max].layoutz; // find the top layer
            int min = max; // first card index of the top layer
            if (wlayer != 0) {
                while (var.table.deck.card[min].layoutz == wlayer)
                    min--;
                if (min != max)
                    min++; // nudge min up one card
            } else
                min = 0;
            if (max-min > 0) {
                var.table.setWildUsed(wval); // put wild in deck
                // Picks from min to max, the last card too. For min 40 and max 44 that is
                // 40..44.
                int mwild = rand.nextInt(max-min+1)+min;
                // A card that already took a wild is picked again, as in the random picks.
                int wc = 0;
                while (deckint[mwild] < 0 && wc < var.table.deck.activecards) {
                    mwild = rand.nextInt(max-min+1)+min;
                    wc++;
                }
                // Rebuilds the card int from value and suit, the inverse of setupDeck's split,
                // then finds it in deckint.
                int oldvar = var.table.deck.card[mwild].value+(13*var.table.deck.card[mwild].suit); // find the old value of that card index
                int fw = 0; // local counter
                while (deckint[fw]!=oldvar && fw < max)
                    fw++;
                deckint[fw] = wval;

            } else {
                // add to a random non-wild card of the deck
                int wc = 0;
                int wi = rand.nextInt(var.table.deck.activecards);
                while (deckint[wi] < 0 && wc < var.table.deck.activecards) {
                    wi = rand.nextInt(var.table.deck.activecards);
                    wc++;
                }
                deckint[wi] = wval;
                var.table.setWildUsed(wval); // put wild in deck
            }

        }
    }

    // create stash of necessary cards, based on level difficulty
    // set stashint[] with the combination
    private void setStash(int diff, boolean smarter, boolean randomstash) {

        stashindex = 0;
        // The score counts only this stash simulation.
        totalscore = 0;

        boolean done = false;
        int[] replaced = new int[CardTable.cardsperdeck];
        int[] leftover = new int[CardTable.cardsperdeck];
        int leftovercount = 0;
        // Plays every reachable match. When stuck, it adds a stash card matching a playable deck
        // card. It ends on an empty deck (success) or when no match can be made (failure).
        while (!done && !gameover) {
            // The per-card score restarts at each new stash card, so each run scores 100, 110, 120
            // and so on.
            scorepercard = startcardscore;
            while (findMove(smarter));
            int c = createPlayableMatch();
            if (c != -1) {
                stashint[stashindex++] = c;
                var.table.center.setStarterCard(c);
            } else {
                // gameover is true only when no deck card is still indeck.
                checkFlips();
                if (gameover)
                    failure = false;
                else
                    failure = true;
                done = true;
            }
        }


        // randomize stash
        // assumes stash is full before this is called
        if (!failure) {
            // create set of leftover cards not in stash
            for (int l = 0; l < CardTable.cardsperdeck; l++) {
                // Zeroed here; a nonzero value later marks a stash slot already swapped.
                replaced[l] = 0;
                // Leftover cards are those used by none of deck, center or stash.
                if (used[l] == 0) {
                    leftover[leftovercount] = l;
                    leftovercount++;
                }
            }
            // make stash completely random
            if (randomstash) {
                // Discards the simulated stash for random distinct cards; used is rebuilt from the
                // stash alone.
                for (int rr = 0; rr < CardTable.cardsperdeck; rr++)
                    used[rr] = 0;

                for (int rd = 0; rd < stashindex; rd++) {
                    int rn = rand.nextInt(CardTable.cardsperdeck);
                    while (used[rn] != 0)
                        rn = rand.nextInt(CardTable.cardsperdeck);
                    stashint[rd] = rn;
                    used[rn]++;
                }
            }
            // create matches for bottom-layer cards and add some of them to the stash
            if (diff < 0) {
                diff = -diff;
                if (leftovercount < diff)
                    diff = leftovercount;

                int n = 0;
                for (int r = 0; r < var.table.deck.activecards; r++) {
                    if (var.table.deck.card[r].layoutz == 0) {
                        // Every bottom-layer match is created and marked used, even the ones never
                        // appended.
                        int match = createMatchFor(var.table.deck.card[r].value);
                        if (match != -1)
                            replaced[n++] = match;
                        else
                            failure = false;
                    }
                }
                if (n<1)
                    failure = true;
                if (!failure) {
                    // Takes consecutive entries from a random start in a random direction,
                    // wrapping, and stops early at one already taken.
                    int index = rand.nextInt(n);
                    int d = rand.nextInt(2);
                    if (d == 0)
                        d = -1;
                    int count = 0;
                    while (replaced[index] != -1 && count < diff) {
                        stashint[stashindex++] = replaced[index];
                        replaced[index] = -1;
                        index += d;
                        if (index < 0)
                            index = n - 1;
                        if (index >= n)
                            index = 0;
                        count++;
                    }
                    // Zeroed so the leftover swap below is skipped.
                    diff = 0;
                }
            }
            // find random locations in leftover cards for a set number of cards to move into stash
            if (diff > 0 && !failure) {
                if (leftovercount < diff)
                    diff = leftovercount;
                if (diff > stashindex)
                    diff = stashindex;

                for (int h = 0; h < diff; h++) {
                    int r = rand.nextInt(leftovercount);
                    while (leftover[r] == -1)
                        r = rand.nextInt(leftovercount);
                    int n = rand.nextInt(stashindex);
                    while (replaced[n] != 0)
                        n = rand.nextInt(stashindex);
                    stashint[n] = leftover[r];
                    replaced[n]++;
                    leftover[r] = -1;
                }
            }
        }
        // The stash length is whatever the simulation and the extras produced.
        var.table.stash.activecards = stashindex;
        var.table.stash.index = 0;
    }

    // return true on a match, false if it's a dead layout
    // (uses number-crunching to play smarter if smartness is true)
    private boolean findMove(boolean smarter) {
        // Plays one matching deck card onto the center, then updates flips and score. Returns
        // false when nothing was played.
        int move = -1;
        int counter = 0;
        int r;
        int d;
        int f,ct,l;
        boolean found = false;
        boolean matches = true;

        int[] potcard = new int[CardTable.cardsperdeck];
        int[] smartscore = new int[CardTable.cardsperdeck];
        int[] cardscore = new int[CardTable.cardsperdeck];

        // smartscore counts playable deck cards per value 0..12. potcard lists the deck indices of
        // the cards that match.
        if (smarter) {

            // count potentially needed cards from within deck (all, playable and not)
            counter = 0; // count how many matchable cards there are
            for (l=0;l<var.table.deck.activecards;l++)
                if (var.table.deck.card[l].indeck) {
                    if (var.table.isPlayable(var.table.deck.card[l], true))
                        smartscore[var.table.deck.card[l].value]++;
                    if (var.table.isMatch(var.table.deck.card[l])) {
                        potcard[counter] = l;
                        counter++;
                    }
                }
            if (counter == 0)
                return false; // no matchable card left


            // score each matchable card by the unbroken chain of playable values around it
            for (l=0;l<counter;l++) {
                // A card's score is its own value's count plus the counts along the unbroken runs
                // up and down, wrapping 12 to 0. With counts [4]=3, [5]=1, [6]=2 and zero at 3 and
                // 7, c=5 scores 1+2+3=6.
                int c =  var.table.deck.card[potcard[l]].value; // set normal value of this card

                cardscore[l] = smartscore[c];

                f = c+1; // start from next up
                if (f > 12)
                    f = 0;
                ct = 0;
                found = true; // start with chain not broken
                while (ct<13 && found) {
                    if (smartscore[f] == 0) // exits as soon as there is a break
                        found = false;
                    else
                        cardscore[l] += smartscore[f];
                    f++;
                    if (f > 12)
                        f = 0;
                    ct++;
                }
                f = c - 1;
                if (f < 0)
                    f = 12;
                ct = 0;
                found = true; // start with chain not broken
                while (ct<13 && found) {
                    if (smartscore[f] == 0) // exits as soon as there is a break
                        found = false;
                    else
                        cardscore[l] += smartscore[f];
                    f--;
                    if (f < 0)
                        f = 12;
                    ct++;
                }
            }

            // favour cards that cover cards on lower layers
            for (l=0;l<counter;l++)
                for (int k = 0; k < var.table.deck.activecards; k++)
                    if (var.table.deck.card[potcard[l]].indeck &&
                            var.table.deck.card[potcard[l]].layoutz > var.table.deck.card[k].layoutz)
                        if (Intersector.overlapConvexPolygons(var.table.deck.card[potcard[l]].polygon, var.table.deck.card[k].polygon))
                            cardscore[l]++;


            // pick a random start point in the list of cards, then a random direction
            r = rand.nextInt(counter); // pick a random spot along the list
            if (rand.nextInt(2) == 0)
                d = -1;
            else
                d = 1;


            // now pick the best of them
            f = 0;
            ct = 0;
            move = -1;
            // Only 13 entries from the random start are compared. The strict > keeps the first
            // best one seen.
            while (ct<13) { // only checks 13 entries from the random start point
                if (cardscore[r] > move) {
                    f = r;
                    move = cardscore[r];
                }
                ct++;
                r+=d;
                if (r==counter)
                    r=0;
                if (r<0)
                    r=counter-1;
            }
            move = potcard[f];
            var.table.deck.card[move].indeck = false;
            var.table.center.value = var.table.deck.card[move].value;
            var.table.center.addCard(var.table.deck.card[move]);
            checkFlips();
            // Each play scores scorepercard, then raises it by 10: 100, 110, 120.
            totalscore += scorepercard;
            scorepercard += cardscoreincrement;

        } else {

            // just randomly pick any card in the deck
            r = rand.nextInt(var.table.deck.activecards); // pick a random spot along the list
            if (rand.nextInt(2) == 0)
                d = -1;
            else
                d = 1;
            // Takes the first indeck matching card from a random start and direction. It stops
            // after more than activecards steps.
            while (!found && matches) {
                if (var.table.deck.card[r].indeck)
                    if (var.table.isMatch(var.table.deck.card[r])) {
                        found = true;
                        move = r;
                        var.table.deck.card[move].indeck = false;
                        var.table.center.value = var.table.deck.card[move].value;
                        var.table.center.addCard(var.table.deck.card[move]);
                        checkFlips();
                        totalscore += scorepercard;
                        scorepercard += cardscoreincrement;
                    }

                if (!found) {
                    r+=d;
                    if (r==var.table.deck.activecards)
                        r=0;
                    if (r<0)
                        r=var.table.deck.activecards-1;
                }
                if (counter>var.table.deck.activecards) {
                    matches = false;

                }
                counter++;
            }

        }

        // move stays -1 only when nothing was played.
        if (move == -1)
            return false;
        else
            return true;
    }

    // select random non-used cards for the given layout
    private void dealDeck() {
        // Rejection sampling; activecards must not exceed the number of unused cards, or this
        // never ends.
        int d = 0;
        while (d<var.table.deck.activecards) {
            int c = rand.nextInt(CardTable.cardsperdeck);
            if (used[c] == 0) {
                deckint[d] = c;
                used[c]++;
                d++;
            }
        }
    }


    // create a starter card matching a playable card in the deck
    private void setCenter() {
        // On failure, setup starts the deal over.
        centerint = createPlayableMatch();
        if (centerint == -1)
            failure = true;
        else
            var.table.center.setStarterCard(centerint);
    }

    /**
     * Returns an unused card one rank away from c, with 0 and 12 adjacent (c=12 accepts 11 or 0),
     * and marks it used. After more than 52 steps it sets failure and returns -1. It returns -1 at
     * once if failure is already set.
     */
    private int createMatchFor(int c) {
        int m = -1;
        int counter = 0;
        int r;
        int d;
        int v;
        boolean found = false;

        r = rand.nextInt(CardTable.cardsperdeck);
        if (rand.nextInt(2) == 0)
            d = -1;
        else
            d = 1;

        while (!found && !failure) {
            v=r%13;
            if (used[r]==0)
                if ((c!=12 && c==v-1) || (c!=0 && c==v+1) || (c==0 && v==12) || (c==12 && v==0)) {
                    found = true;
                    m = r;
                    used[m]++;
                }
            if (!found) {
                r+=d;
                if (r==CardTable.cardsperdeck)
                    r=0;
                if (r<0)
                    r=CardTable.cardsperdeck-1;
            }
            if (counter>CardTable.cardsperdeck)
                failure = true;
            counter++;
        }
        return m;
    }

    /**
     * Walks the deck from a random start for a playable card and makes a match for it. Any failure
     * returns -1 and leaves failure set.
     */
    private int createPlayableMatch() {
        int counter = 0;
        int m;
        int match = -1;
        int r;
        int d;
        boolean found = false;

        r = rand.nextInt(var.table.deck.activecards);
        if (rand.nextInt(2) == 0)
            d = -1;
        else
            d = 1;
        while (!found && !failure) {
            if (var.table.isPlayable(var.table.deck.card[r], true)) {
                m = createMatchFor(var.table.deck.card[r].value);
                if (m != -1) {
                    found = true;
                    match = m;
                }
            }
            if (!found) {
                r+=d;
                if (r==var.table.deck.activecards)
                    r=0;
                if (r<0)
                    r=var.table.deck.activecards-1;
            }
            counter++;
            if (counter>var.table.deck.activecards)
                failure = true;
        }
        if (failure)
            match = -1;

        return match;
    }

    /**
     * Places cards in lz, ly, lx order. The polygon scans below walk the same order so that cnum
     * lines up.
     */
    private void setupDeck() {
        int mah = -var.height;
        int mih = var.height;
        int maw = -var.width;
        int miw = var.width;
        int cnum;

        // Centers mx card widths plus mx-1 gaps horizontally.
        xlayout = var.width/2 - var.table.layout.mx*var.table.ow/2 - (var.table.layout.mx-1)*var.table.layout.xspacer/2;
        // Centers the grid vertically in the band above centertop.
        ylayout = (var.height-var.table.center.centertop)/2 - var.table.layout.my*var.table.oh/2 - ((var.table.layout.my-1)*var.table.layout.yspacer/2 - var.table.center.centertop);

        layoutminh = 0;
        layoutminw = 0;

        cnum = 0;
        for (int lz = 0; lz < var.table.layout.mz+1; lz++)
            for (int ly = 0; ly < var.table.layout.my; ly++)
                for (int lx = 0; lx < var.table.layout.mx+1; lx++) {
                    if (!var.table.layout.data[lx][ly][lz].blank) {

                        if (var.table.deck.card[cnum] == null)
                            var.table.deck.card[cnum] = new Card(var);

                        // For example, card 27 has value 1 and suit 2.
                        var.table.deck.card[cnum].make (deckint[cnum]%13, deckint[cnum]/13, var.table.makeCard(deckint[cnum]), var.table.deck.layer[lx][ly][lz], var.table.layout.data[lx][ly][lz].flipped, CardTable.deckcard);
                        var.table.deck.card[cnum].setX ((int)(var.table.layout.data[lx][ly][lz].xoff+xlayout+(var.table.ow+var.table.layout.xspacer)*lx), true);
                        // Row 0 is drawn highest, since y grows upward.
                        var.table.deck.card[cnum].setY ((int)(var.table.layout.data[lx][ly][lz].yoff+ylayout+(var.table.layout.my-ly-1)*(var.table.oh+var.table.layout.yspacer)), true);
                        var.table.deck.card[cnum].setRotation(var.table.layout.data[lx][ly][lz].rotation);

                        var.table.deck.card[cnum].setBounds();

                        var.table.deck.card[cnum].setLayoutXYZ(lx, ly, lz);

                        if (mih > var.table.deck.card[cnum].getY())
                            mih = var.table.deck.card[cnum].getY();
                        if (mah < var.table.deck.card[cnum].getY())
                            mah = var.table.deck.card[cnum].getY();

                        if (miw > var.table.deck.card[cnum].getX())
                            miw = var.table.deck.card[cnum].getX();
                        if (maw < var.table.deck.card[cnum].getX())
                            maw = var.table.deck.card[cnum].getX();

                        // Tracks the deepest overhang below ylayout from card offsets; it is taken
                        // off the height twice.
                        if (var.table.deck.card[cnum].getY() < ylayout && layoutminh < ylayout - var.table.deck.card[cnum].getY())
                            layoutminh = ylayout - var.table.deck.card[cnum].getY();

                        if (var.table.deck.card[cnum].getX() < xlayout && layoutminw < xlayout - var.table.deck.card[cnum].getX())
                            layoutminw = xlayout - var.table.deck.card[cnum].getX();

                        cnum++;

                    }

                }

        checkFlips();

        if (mih > ylayout) mih = mih + (ylayout - mih);
        if (mih < ylayout) mih = mih - (ylayout - mih);
        layouth = mah - mih;
        layouth += var.table.oh;
        if (layoutminh != 0) layouth -= layoutminh * 2;

        layoutw = maw + var.table.ow - miw;
        if (layoutminw != 0) layoutw -= layoutminw * 2;

        // check layout to find the lowest point we can go to that touches the first layer of the layout
        // set a polygon at the first possible point, if it doesn't intersect with anything on the layout grid, go up by 1 pixel and test again
        boolean foundit = false;

        // first find the lowest point where touching
        Polygon bpoly = new Polygon(new float[] {0,0,var.width,0,var.width,1,0,1}); // 1-pixel high wide rectangle
        // Slides a 1-pixel strip up from y=0 to the first row touching any card. At least one card
        // polygon must lie on screen, or this never ends.
        int bvalue = 0;
        int bmin = 0;
        while (!foundit) {
            bpoly.setPosition(0, bvalue);
            cnum = 0;
            for (int lz = 0; lz < var.table.layout.mz+1; lz++)
                for (int ly = 0; ly < var.table.layout.my; ly++)
                    for (int lx = 0; lx < var.table.layout.mx+1; lx++)
                        if (!var.table.layout.data[lx][ly][lz].blank) {
                            if (Intersector.overlapConvexPolygons(bpoly,var.table.deck.card[cnum].polygon)) {
                                foundit = true;
                                bmin = bvalue;
                            }
                            cnum++;
                        }
            bvalue++;
        }

        // now find the highest point where touching
        bvalue = var.height;
        foundit = false;
        int bmax = 0;
        // Then slides the strip down from the top edge.
        while (!foundit) {
            bpoly.setPosition(0, bvalue);
            cnum = 0;
            for (int lz = 0; lz < var.table.layout.mz+1; lz++)
                for (int ly = 0; ly < var.table.layout.my; ly++)
                    for (int lx = 0; lx < var.table.layout.mx+1; lx++)
                        if (!var.table.layout.data[lx][ly][lz].blank) {
                            if (Intersector.overlapConvexPolygons(bpoly,var.table.deck.card[cnum].polygon)) {
                                foundit = true;
                                bmax = bvalue;
                            }
                            cnum++;
                        }
            bvalue--;
        }
        // The measured polygon extent replaces the earlier estimate.
        layouth = bmax - bmin;
        if (layoutminh != 0) layouth -= layoutminh * 2;



    }

    private void checkFlips() {
        // Cards with oflipped set are never turned. A face-down card turns up when
        // isPlayable(false) passes; a face-up card turns down when isPlayable(true) fails.
        gameover = true; // set to false if a card in deck is found
        for (int t = 0; t < var.table.deck.activecards; t++) {
            var.table.deck.card[t].playable = var.table.isMatch(var.table.deck.card[t]);
            if (var.table.deck.card[t].indeck) {
                gameover = false;
                if (!var.table.deck.card[t].flipped && !var.table.deck.card[t].oflipped)
                    if (var.table.isPlayable(var.table.deck.card[t], false)) {
                        var.table.deck.card[t].flipped = true;
                    }
                if (var.table.deck.card[t].flipped && !var.table.deck.card[t].oflipped && !var.table.isPlayable(var.table.deck.card[t], true))
                    var.table.deck.card[t].flipped = false;
            } else {
                var.table.deck.card[t].playable = false;
            }
        }
    }

    // clear used cards list
    public void reset() {
        int r;
        for (r=0;r<CardTable.cardsperdeck;r++)
            used[r] = 0;
        for (r=0;r<CardTable.cardsperdeck;r++)
            deckint[r] = 0;
        centerint = 0;
        for (r=0;r<CardTable.cardsperdeck;r++)
            stashint[r] = 0;
    }

}
