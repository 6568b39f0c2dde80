/**
 * GameData — static data tables for the game: tree nodes, menu labels,
 * result messages, story text and quiz data.
 */
public interface GameData
{
    // ===========================
    //  SKILL-TREE NODES
    // ===========================

    SkillNode rootNode = new SkillNode(null);

    /**
     * Each node receives its parent at construction, and interface fields initialise in
     * declaration order, so a parent must appear above its children. The chain runs from rootNode
     * through four tiers to a fork of five branches.
     */
    SkillNode tier1Node = new SkillNode(rootNode);
    SkillNode tier2Node = new SkillNode(tier1Node);
    SkillNode tier3Node = new SkillNode(tier2Node);
    SkillNode tier4Node = new SkillNode(tier3Node);

    SkillNode branchANode = new SkillNode(tier4Node);
    SkillNode branchBNode = new SkillNode(tier4Node);
    SkillNode branchCNode = new SkillNode(tier4Node);
    SkillNode branchDNode = new SkillNode(tier4Node);
    SkillNode branchENode = new SkillNode(tier4Node);

    /**
     * Only branchANode continues; it leads through two more levels to leafGroupNode, which has six
     * children.
     */
    SkillNode subBranchANode = new SkillNode(branchANode);
    SkillNode subBranchBNode = new SkillNode(subBranchANode);
    SkillNode deepBranchNode = new SkillNode(subBranchBNode);

    SkillNode leafGroupNode = new SkillNode(deepBranchNode);

    SkillNode leafNodeOne   = new SkillNode(leafGroupNode);
    SkillNode leafNodeTwo   = new SkillNode(leafGroupNode);
    SkillNode leafNodeThree = new SkillNode(leafGroupNode);
    SkillNode leafNodeFour  = new SkillNode(leafGroupNode);
    SkillNode leafNodeFive  = new SkillNode(leafGroupNode);
    SkillNode leafNodeSix   = new SkillNode(leafGroupNode);

    /**
     * leafNodeFive has seven children; the second, third, fourth, sixth and seventh of them have
     * children of their own below.
     */
    SkillNode childNodeOne   = new SkillNode(leafNodeFive);
    SkillNode childNodeTwo   = new SkillNode(leafNodeFive);
    SkillNode childNodeThree = new SkillNode(leafNodeFive);
    SkillNode childNodeFour  = new SkillNode(leafNodeFive);
    SkillNode childNodeFive  = new SkillNode(leafNodeFive);
    SkillNode childNodeSix   = new SkillNode(leafNodeFive);
    SkillNode childNodeSeven = new SkillNode(leafNodeFive);

    SkillNode grandchildNodeOne   = new SkillNode(childNodeTwo);
    SkillNode grandchildNodeTwo   = new SkillNode(childNodeTwo);
    SkillNode grandchildNodeThree = new SkillNode(childNodeTwo);
    SkillNode grandchildNodeFour  = new SkillNode(childNodeTwo);

    SkillNode twigNodeOne   = new SkillNode(childNodeThree);
    SkillNode twigNodeTwo   = new SkillNode(childNodeThree);

    /**
     * childNodeFour has eight children, the widest fan under leafNodeFive.
     */
    SkillNode twigNodeThree  = new SkillNode(childNodeFour);
    SkillNode twigNodeFour   = new SkillNode(childNodeFour);
    SkillNode twigNodeFive   = new SkillNode(childNodeFour);
    SkillNode twigNodeSix    = new SkillNode(childNodeFour);
    SkillNode twigNodeSeven  = new SkillNode(childNodeFour);
    SkillNode twigNodeEight  = new SkillNode(childNodeFour);
    SkillNode twigNodeNine   = new SkillNode(childNodeFour);
    SkillNode twigNodeTen    = new SkillNode(childNodeFour);

    SkillNode budNodeOne   = new SkillNode(childNodeFive);

    SkillNode budNodeTwo   = new SkillNode(childNodeSix);
    SkillNode budNodeThree = new SkillNode(childNodeSix);
    SkillNode budNodeFour  = new SkillNode(childNodeSix);
    SkillNode budNodeFive  = new SkillNode(childNodeSix);

    SkillNode budNodeSix   = new SkillNode(childNodeSeven);
    SkillNode budNodeSeven = new SkillNode(childNodeSeven);
    SkillNode budNodeEight = new SkillNode(childNodeSeven);
    SkillNode budNodeNine  = new SkillNode(childNodeSeven);

    /**
     * leafNodeTwo has nine children, declared after the rest of the subtree.
     */
    SkillNode tipNodeOne   = new SkillNode(leafNodeTwo);
    SkillNode tipNodeTwo   = new SkillNode(leafNodeTwo);
    SkillNode tipNodeThree = new SkillNode(leafNodeTwo);
    SkillNode tipNodeFour  = new SkillNode(leafNodeTwo);
    SkillNode tipNodeFive  = new SkillNode(leafNodeTwo);
    SkillNode tipNodeSix   = new SkillNode(leafNodeTwo);
    SkillNode tipNodeSeven = new SkillNode(leafNodeTwo);
    SkillNode tipNodeEight = new SkillNode(leafNodeTwo);
    SkillNode tipNodeNine  = new SkillNode(leafNodeTwo);

    /**
     * A null parent makes this node a second root, outside the tree above.
     */
    SkillNode detachedNode = new SkillNode(null);

    // ===========================
    //  MENU LABELS
    // ===========================

    String[] itemMenuLabels = {"药品", "卷轴", "装备", "投掷", "任务"};

    /**
     * Interface fields are implicitly public static final, but only the array references are
     * fixed; any caller can still overwrite their elements.
     */
    String[] systemMenuLabels = {"记录", "声音", "帮助", "主菜单"};

    String[] dismantleLabel = {"拆卸"};

    String[] equipLabel = {"装备"};

    /**
     * Callers pick a message by index, so the order of these five entries defines what each index
     * means.
     */
    String[] equipResultMessages = {
        "装备成功",
        "装备失败，此装备周瑜专用",
        "装备失败，此装备小乔专用",
        "装备失败，此装备貂蝉专用",
        "装备失败，此装备小乔与貂蝉专用"
    };

    String[] useSellHelpLabels = {"使用", "出售", "介绍"};

    String[] sellHelpLabels = {"出售", "介绍"};

    String[] sellSuccessLabel = {"出售成功"};

    String[] buyHelpLabels = {"购买", "介绍"};

    /**
     * Two-entry result tables like this one are chosen by index, so reordering them changes which
     * outcome shows which text.
     */
    String[] buyResultMessages = {"购买成功", "购买失败，您的钱不够"};

    String[] yesNoLabels = {"是", "否"};

    String[] archiveSuccessLabel = {"存档成功"};

    // ===========================
    //  STORY TEXT
    // ===========================

    String[] storyTitles = {
        "话说三国时代",
        "群雄割据",
        "四方征战",
        "曹操为统一四海",
        "出兵八十三万南下",
        "征讨刘备和孙权",
        "不料孙刘结盟抗曹",
        "曹军最终大败而归",
        "赤壁一役",
        "孙刘联军大获全胜"
    };

    String[] endingLines = {
        "其实事实并非如此！！",
        "这还得从两个绝世美女说起..."
    };

    String[] teaserLines = {
        "一段不为人知的历史即将揭开..."
    };

    // ===========================
    //  QUIZ / TIDBIT DATA
    // ===========================

    String[] quizQuestions = {
        "1.你认为三国时期最厉害的武将是谁？",
        "2.你认为三国时期最漂亮的姑娘是谁？",
        "3.你认为三国时期最聪明的谋士是谁？",
        "4.你认为三国时期最贤明的君主是谁？",
        "5.你认为三国时期最激烈的战役是哪场？"
    };

    /**
     * One row of four options per quiz question, parallel to quizQuestions by index.
     */
    String[][] quizOptions = {
        {"1:吕布", "2:赵云 ", "3:关羽", "4:张飞 "},
        {"1:貂蝉", "2:小乔", "3:大乔", "4:孙尚香"},
        {"1:诸葛亮", "2:周瑜", "3:郭嘉", "4:司马懿"},
        {"1:曹操", "2:刘备", "3:孙权", "4:董卓"},
        {"1:赤壁", "2:官渡", "3:虎牢关", "4:五丈原"}
    };

    /**
     * Parallel to quizOptions: each row holds four ints, one for each option of the same question.
     */
    int[][] quizAnswers = {
        {1, 3, 2, 4},
        {5, 3, 2, 1},
        {1, 3, 2, 5},
        {3, 4, 5, 1},
        {1, 4, 2, 5}
    };
}
